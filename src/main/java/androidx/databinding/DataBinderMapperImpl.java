/*
 * Constructing this mapper registers the app module's generated mapper once, so every lookup
 * passes through the merged mapper to it and to the mappers it collects.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (what the data binding compiler generates for the app): the
 * app module's mapper, which brings in every module mapper it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.syridor.videoclip.DataBinderMapperImpl());
    }
}
