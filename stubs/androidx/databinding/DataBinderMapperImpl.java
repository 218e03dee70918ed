// Stand-in for the data binding compiler's output: the app's mapper that DataBindingUtil loads.
// It merges the mapper of the app's module (com.prirator) with the ones that mapper depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.prirator.DataBinderMapperImpl());
    }
}
