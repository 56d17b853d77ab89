/*
 * Fixed-point arithmetic with a configurable number of fraction bits, 12 by default. setPrecision
 * derives one and half, the shift used to rescale 16-bit constants, and the decimal digit count
 * and scale that parseFixed uses to read decimal strings. toFixed, roundToInt, sin and cos all
 * work on values in that format, with angles given as fixed-point degrees.
 */
package unnamed;

/**
 * Shared fixed-point math helpers for MIDP rendering.
 */
public abstract class MathUtil
{
    public static int precision = 12;
    private static int decimalDigits, decimalScale, complementShift;
    public static int one, half;

    static
    {
        setPrecision(precision);
    }
    /**
     * Precisions outside 0 to 16 are ignored. The loop divides one by 10 until it reaches zero:
     * for 4096 that goes 409, 40, 4, 0, giving 4 digits and a scale of 10000.
     */
    private static void setPrecision(int p)
    {
        if (p <= 16 && p >= 0)
        {
            precision = p;
            one = 1 << p;
            half = one >> 1;
            complementShift = 16 - p;
            int value;
            decimalDigits = 0;
            decimalScale = 1;
            for (value = one; value != 0; decimalScale *= 10)
            {
                value /= 10;
                decimalDigits++;
            }
            return;
        }
    }
    public static int toFixed(int value)
    {
        return value << precision;
    }
    public static int parseFixed(String s)
    {
        int signStart = 0;

        if (s.charAt(signStart) == '-')
            signStart = 1;
        String decimals = "-1";
        int decimalStart;

        if ((decimalStart = s.indexOf('.')) >= 0)
        {
            // The fraction digits are padded with zeros or cut to decimalDigits so they line up
            // with decimalScale.
            for (decimals = s.substring(decimalStart + 1, s.length()); decimals.length() < decimalDigits;
                 decimals = "" + decimals + "0");
            if (decimals.length() > decimalDigits)
                decimals = decimals.substring(0, decimalDigits);
        }
        else
            decimalStart = s.length();

        long whole = 0L;

        // A string such as "-.5" has no integer digits, so whole stays 0.
        if (signStart != decimalStart)
            whole = Long.parseLong(s.substring(signStart, decimalStart));

        long fraction = Long.parseLong(decimals) + 1L;

        long value;
        value = (whole << precision) + ((fraction << precision) / decimalScale);

        if (signStart == 1)
            value = -value;

        return (int) value;
    }
    public static int roundToInt(int fixed)
    {
        // Adding half before the shift rounds: 1.5 (6144 at 12 bits) becomes 8192 >> 12 = 2.
        return fixed + half >> precision;
    }
    public static int sin(int degrees)
    {
        int angle = degrees;
        int cycle = 360 << precision;
        angle %= cycle;

        if (angle < 0)
            angle += cycle;

        int reduced, n;

        // Reflects the angle into the range -90 to 90 degrees: 120 becomes 60 and 300 becomes -60.
        if (angle <= 90 << precision)
            reduced = angle;
        else if (angle <= 270 << precision)
            reduced = (180 << precision) - angle;
        else
            reduced = -((360 << precision) - angle);


        // Dividing by 90 expresses the angle in quarter turns, so 90 degrees (368640) gives one
        // (4096).
        n = reduced / 90;

        int power = n * n + half >> precision;
        // The constants are held at 16 fraction bits and shifted down by 16 - precision; each step
        // adds half before shifting so that it rounds.
        int term = power * ((-286 >> complementShift)) + half >> precision;
        term += ((5209 >> complementShift));
        term = term * power + half >> precision;
        term -= ((42331 >> complementShift));
        term = term * power + half >> precision;
        term += ((102944 >> complementShift));
        term = term * n + half >> precision;

        return term;
    }
    public static int cos(int degrees)
    {
        // Shifts the angle forward by 90 degrees and reuses sin.
        degrees += 90 << precision;
        return sin(degrees);
    }
}
