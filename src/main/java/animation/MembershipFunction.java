/*
 * Abstract base whose subclasses each map one double input to a double result.
 */
package animation;

public abstract class MembershipFunction {

    public abstract double membership(double d);
}
