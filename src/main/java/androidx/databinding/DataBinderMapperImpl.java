package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil loads by this name: the layouts of the account
 * module (com.pelvevo.vip) and the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pelvevo.vip.DataBinderMapperImpl());
  }
}
