/*
 * Ramps a value from 0 below start to 1 above end, rising linearly between them.
 */
package animation;

public class LinearMembership extends MembershipFunction {

    private double start;
    private double end;

    public LinearMembership(double start, double end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public double membership(double d) {
        if(d < start) {
            return 0.0;
        } else if(d > end) {
            return 1.0;
        } else {
            // With start 2 and end 6, d = 3 gives 1 / 4 = 0.25.
            return (d - start) / (end - start);
        }
    }
}
