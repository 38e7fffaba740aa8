// Stand-in for TensorFlow Lite's Interpreter: the real one's native library is built for Android
// only, and the trained models are not in the project. It ignores the model it is given and, for
// an image buffer of floats (0 for a stroke cell, 255 for an empty one), writes into the output's
// single row an even share for each class when the image holds a stroke cell, and 0 when none.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Interpreter {

    public Interpreter(ByteBuffer model, Options options) {
    }

    public void run(Object input, Object output) {
        ByteBuffer image = (ByteBuffer) input;
        boolean stroke = false;
        for (int i = 0; i + 4 <= image.capacity(); i += 4)
            if (image.getFloat(i) == 0)
                stroke = true;
        float[] row = ((float[][]) output)[0];
        Arrays.fill(row, stroke ? 1f / row.length : 0f);
    }

    public static class Options {
    }
}
