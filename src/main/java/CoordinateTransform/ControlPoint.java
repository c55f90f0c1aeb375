/*
 * Subclass of CommonPoint with no added members. Transfunction creates an empty one for each
 * transform.
 */
package CoordinateTransform;

public class ControlPoint extends CommonPoint
{
}
