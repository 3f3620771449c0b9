// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money arithmetic in decimal, so 0.1 + 0.2 gives 0.3. */
public class MathUtils {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, int v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(v2)).doubleValue();
    }

    /** Two decimals, rounded half up: 12.345 gives "12.35", 3 gives "3.00". */
    public static String twolittercountString(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
