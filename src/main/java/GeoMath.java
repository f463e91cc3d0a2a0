/**
 * Series-based math routines (atan, exp, ln) and a simple name/description holder.
 */
public final class GeoMath {

    public String description;
    public String name;
    public BorderStyle extra;

    public GeoMath(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public GeoMath() {
    }

    /**
     * Folds a into [0, 1] by sign and reciprocal, lowers it to the Tan bound in π/6 steps, applies
     * a rational fit, then undoes the steps in reverse.
     */
    public static double atan(double a) {
        final double Sqrt3 = 1.7320508075688772;
        final double Pi2 = Math.PI / 2.0;
        final double E0 = 0.60310579;
        final double E1 = 0.05160454;
        final double E2 = 0.55913709;
        final double E3 = 1.4087812;
        final double Tan = 0.2617993877991494;

        boolean isNegative = false;
        boolean isReciprocal = false;
        int angleAdd = 0;

        if (a < 0) {
            a = -a;
            isNegative = true;
        }
        if (a > 1.0) {
            a = 1.0 / a;
            isReciprocal = true;
        }
        while (a > Tan) {
            // This is tan(θ − π/6); each pass is repaid by one Pi2/3 below.
            a = (a * Sqrt3 - 1.0) * (1.0 / (a + Sqrt3));
            angleAdd++;
        }
        double a2 = a * a;
        a = (E2 / (a2 + E3) + E0 - E1 * a2) * a;
        while (angleAdd > 0) {
            a = a + Pi2 / 3;
            angleAdd--;
        }
        // atan(a) = π/2 − atan(1/a).
        if (isReciprocal) {
            a = Pi2 - a;
        }
        if (isNegative) {
            a = -a;
        }
        return (a);
    }

    /**
     * Sums the Taylor terms from 1 through x^48/48!; for negative x it sums for |x| and returns
     * the reciprocal. Example: x = 1 gives about 2.71828.
     */
    public static double exp(double x) {
        if (x == 0.0) {
            return 1.0;
        }

        boolean invert = false;
        double sum = 1.0;

        if (x < 0.0) {
            invert = true;
            x = -x;
        }

        double xN = x;
        for (long n = 2; n < 50; n++) {
            sum += xN;
            xN = xN * x / n;
        }

        if (invert) {
            return 1.0 / sum;
        } else {
            return sum;
        }
    }

    /**
     * For x in (0, 1), doubling past 1 and halving once leaves x in (0.5, 1], equal to the input
     * times 2^cnt. The series 2Σz^i/i over odd i, with z = (x−1)/(x+1), gives ln of that, and
     * cnt·ln 2 is then subtracted. Example: 0.25 becomes 1 with cnt 2, giving −2 ln 2.
     */
    private static double lnSeries(double x) {
        if (!(x > 0.0)) {
            return Double.NaN;
        }
        double result = 0.0;
        int cnt = 0;

        while ((x > 0.0) && (x <= 1.0)) {
            x *= 2.0;
            cnt++;
        }
        x /= 2.0;
        cnt--;

        double z = (x - 1.0) / (x + 1.0);
        double zi = z; //current power of z
        double z2 = z * z;
        for (long i = 1; i < 50; i += 2) {
            result += zi / i;
            zi *= z2;
        }
        result *= 2.0;
        for (int i = 0; i < cnt; i++) {
            result += -0.69314718055994530941723212145818;
        }
        return result;
    }

    /**
     * Returns NaN for zero, negative or NaN input; above 1 it uses −ln(1/x), so lnSeries gets only
     * values below 1.
     */
    public static double ln(double x) {
        if (!(x > 0.0)) {
            return Double.NaN;
        }
        if (x == 1.0) {
            return 0.0;
        }
        return (x > 1.0) ? -lnSeries(1.0 / x) : lnSeries(x);
    }

    public static double toRadians(double degree) {
        return degree * Math.PI / 180.0;
    }

    public static double toDegrees(double rad) {
        return rad * 180.0 / Math.PI;
    }
}
