/*
 * Holds two integer resource id constants; the private constructor blocks any instance of the
 * class.
 */
package androidx.lifecycle.viewmodel.savedstate;

public final class R$id {
    public static final int view_tree_saved_state_registry_owner = 2131362427;
    public static final int view_tree_view_model_store_owner = 2131362428;

    private R$id() {
    }
}
