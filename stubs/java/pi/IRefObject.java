// Stand-in for the native platform library (pi), which cannot be had: base of objects backed by native code.
package pi;

public class IRefObject {
    /** the native object's handle */
    protected final long id;

    public IRefObject(long id) {
        this.id = id;
    }
}
