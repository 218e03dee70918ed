// Stand-in for the data binding compiler's output: the component interface it writes for the app.
// The app declares no binding adapters, so it has no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
