// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.object;

public class DataTicket<D> {
    private final String id;
    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
    }
    public String toString() {
        return id;
    }
}
