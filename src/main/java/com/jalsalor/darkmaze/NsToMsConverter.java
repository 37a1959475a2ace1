package com.jalsalor.darkmaze;

public class NsToMsConverter {
    /**
     * Whole milliseconds, truncated: 2,500,000 ns gives 2.
     */
    public static int get_int_portion(long ns) {
        return (int)(ns / 1000000);
    }

    /**
     * Millisecond fraction times 1,000,000: 2,500,000 ns gives 500000.
     */
    public static int get_decimal_portion(long ns) {
        double res = ns;
        res = res / 1000000;
        int decimal_part = (int) res;
        double final_part = res - decimal_part;
        // Rounded, since the fraction in double can fall just below its true value
        return (int)Math.round(final_part*1000000);
    }
}
