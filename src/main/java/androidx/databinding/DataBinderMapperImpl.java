package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name; like the one the data binding compiler generates,
 * it hands every lookup to the app's own mapper.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // This is the only mapper added here, so every lookup goes to the app's own mapper.
        addMapper(new com.zennozo.fieldclimate.DataBinderMapperImpl());
    }
}
