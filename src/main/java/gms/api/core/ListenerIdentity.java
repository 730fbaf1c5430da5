/*
 * Identifies a listener by object identity plus name. equals uses == on the target and hashCode
 * uses identityHashCode, so two distinct but equal listener objects are different keys; name must
 * not be null.
 */
package gms.api.core;

public final class ListenerIdentity<L> {
    private Object target;
    private String name;

    public ListenerIdentity(L target, String name) {
        this.target = target;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ListenerIdentity)) {
            return false;
        } else {
            ListenerIdentity other = (ListenerIdentity) o;
            return this.target == other.target && this.name.equals(other.name);
        }
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this.target) * 31 + this.name.hashCode();
    }
}
