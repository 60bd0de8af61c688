package valvonix;

import java.util.Random;

public final class RandomSource {
    private static final Random random = new Random();

    // From min to max, both included.
    public static int nextInt(int min, int max) {
        // max - min + 1 must be positive, otherwise this throws. nextInt(1, 6) gives 1 to 6.
        return min + random.nextInt(max - min + 1);
    }
}
