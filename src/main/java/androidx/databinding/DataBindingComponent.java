package androidx.databinding;

/**
 * The app's binding component: every binding adapter of the app is static, so it provides none.
 */
public interface DataBindingComponent {
}
