/*
 * Turns a layout resource id and an inflated root view into the matching typed binding object. It
 * also answers two reverse questions the data-binding framework asks: which layout a root tag
 * names, and which bindable property name a small integer id stands for. Each known layout passes
 * through two steps: INTERNAL_LAYOUT_ID_LOOKUP maps the resource id to a local case number, then a
 * switch checks the view's tag against the one tag string accepted for that layout.
 * InnerLayoutIdLookup holds the same thirteen layouts keyed by those tag strings, so both tables
 * and the switch must stay in step when a layout is added or renamed.
 */
package com.pelvevo.vip;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.databinding.ViewPhoneCodeLayoutBindingImpl;
import com.pelvevo.vip.databinding.ViewPhonePwdLayoutBindingImpl;
import com.pelvevo.vip.databinding.VipActivityImprovePersonalBindingImpl;
import com.pelvevo.vip.databinding.VipActivityLoginBindingImpl;
import com.pelvevo.vip.databinding.VipActivityPwdUpdateBindingImpl;
import com.pelvevo.vip.databinding.VipActivityRegisterBindingImpl;
import com.pelvevo.vip.databinding.VipActivityResetPwdBindingImpl;
import com.pelvevo.vip.databinding.VipFragmentImprovePersonalBindingImpl;
import com.pelvevo.vip.databinding.VipFragmentLoginBindingImpl;
import com.pelvevo.vip.databinding.VipFragmentRegisterBindingImpl;
import com.pelvevo.vip.databinding.VipFragmentResetPwdBindingImpl;
import com.pelvevo.vip.databinding.VipFragmentUpdatePwdBindingImpl;
import com.pelvevo.vip.databinding.VipUserBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers run from 1 to 13 and must stay distinct and above zero, because a lookup
   * miss in INTERNAL_LAYOUT_ID_LOOKUP yields 0.
   */
  private static final int LAYOUT_VIEWPHONECODELAYOUT = 1;

  private static final int LAYOUT_VIEWPHONEPWDLAYOUT = 2;

  private static final int LAYOUT_VIPACTIVITYIMPROVEPERSONAL = 3;

  private static final int LAYOUT_VIPACTIVITYLOGIN = 4;

  private static final int LAYOUT_VIPACTIVITYPWDUPDATE = 5;

  private static final int LAYOUT_VIPACTIVITYREGISTER = 6;

  private static final int LAYOUT_VIPACTIVITYRESETPWD = 7;

  private static final int LAYOUT_VIPFRAGMENTIMPROVEPERSONAL = 8;

  private static final int LAYOUT_VIPFRAGMENTLOGIN = 9;

  private static final int LAYOUT_VIPFRAGMENTREGISTER = 10;

  private static final int LAYOUT_VIPFRAGMENTRESETPWD = 11;

  private static final int LAYOUT_VIPFRAGMENTUPDATEPWD = 12;

  private static final int LAYOUT_VIPUSER = 13;

  /**
   * Keyed by layout resource id and valued by the LAYOUT_ constants; the initial capacity of 13
   * matches the number of entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.view_phone_code_layout, LAYOUT_VIEWPHONECODELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.view_phone_pwd_layout, LAYOUT_VIEWPHONEPWDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_activity_improve_personal, LAYOUT_VIPACTIVITYIMPROVEPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_activity_login, LAYOUT_VIPACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_activity_pwd_update, LAYOUT_VIPACTIVITYPWDUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_activity_register, LAYOUT_VIPACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_activity_reset_pwd, LAYOUT_VIPACTIVITYRESETPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_fragment_improve_personal, LAYOUT_VIPFRAGMENTIMPROVEPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_fragment_login, LAYOUT_VIPFRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_fragment_register, LAYOUT_VIPFRAGMENTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_fragment_reset_pwd, LAYOUT_VIPFRAGMENTRESETPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_fragment_update_pwd, LAYOUT_VIPFRAGMENTUPDATEPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelvevo.vip.R.layout.vip_user, LAYOUT_VIPUSER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an id that was never put in the static block, so a layout
    // from another module falls through to the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which layout it was inflated from; a root with no tag
      // cannot be matched, so it fails at once instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWPHONECODELAYOUT: {
          // Only the exact string "layout/<name>_0" is accepted; any other tag on a root whose
          // layout id matched throws rather than returning null. For example, layoutId
          // R.layout.vip_user gives case 13, and a tag of "layout/vip_user_0" builds a
          // VipUserBindingImpl.
          if("layout/view_phone_code_layout_0".equals(tag)) {
            return new ViewPhoneCodeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_phone_code_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPHONEPWDLAYOUT: {
          if("layout/view_phone_pwd_layout_0".equals(tag)) {
            return new ViewPhonePwdLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_phone_pwd_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPACTIVITYIMPROVEPERSONAL: {
          if("layout/vip_activity_improve_personal_0".equals(tag)) {
            return new VipActivityImprovePersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_activity_improve_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPACTIVITYLOGIN: {
          if("layout/vip_activity_login_0".equals(tag)) {
            return new VipActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPACTIVITYPWDUPDATE: {
          if("layout/vip_activity_pwd_update_0".equals(tag)) {
            return new VipActivityPwdUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_activity_pwd_update is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPACTIVITYREGISTER: {
          if("layout/vip_activity_register_0".equals(tag)) {
            return new VipActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPACTIVITYRESETPWD: {
          if("layout/vip_activity_reset_pwd_0".equals(tag)) {
            return new VipActivityResetPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_activity_reset_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPFRAGMENTIMPROVEPERSONAL: {
          if("layout/vip_fragment_improve_personal_0".equals(tag)) {
            return new VipFragmentImprovePersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_fragment_improve_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPFRAGMENTLOGIN: {
          if("layout/vip_fragment_login_0".equals(tag)) {
            return new VipFragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPFRAGMENTREGISTER: {
          if("layout/vip_fragment_register_0".equals(tag)) {
            return new VipFragmentRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_fragment_register is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPFRAGMENTRESETPWD: {
          if("layout/vip_fragment_reset_pwd_0".equals(tag)) {
            return new VipFragmentResetPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_fragment_reset_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPFRAGMENTUPDATEPWD: {
          if("layout/vip_fragment_update_pwd_0".equals(tag)) {
            return new VipFragmentUpdatePwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_fragment_update_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPUSER: {
          if("layout/vip_user_0".equals(tag)) {
            return new VipUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_user is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper does not own the layout, which lets a caller move on to another
    // mapper, such as the one returned by collectDependencies.
    return null;
  }

  /**
   * Multi-root variant: it looks only at the first view in the array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked, and a missing tag throws. No case
    // here builds a binding, so every path that does not throw returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag, so callers treat 0 as not
    // found.
    if (tag == null) {
      return 0;
    }
    // This reverses the tag check in getDataBinder: "layout/vip_activity_login_0" returns
    // R.layout.vip_activity_login. The null test guards the unboxing of a missing key.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 6, so callers receive null rather than
    // an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds one mapper, from the data-binding library's base adapters, which the
    // framework consults alongside this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes load their tables only when first touched, so getLayoutId and
   * convertBrIdToString each initialise only the table they read.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Id 0, "_all", stands for every property at once. The remaining ids name the bindable
      // properties in sorted order.
      sKeys.put(0, "_all");
      sKeys.put(1, "loginViewModel");
      sKeys.put(2, "registerViewModel");
      sKeys.put(3, "resetPwdViewModel");
      sKeys.put(4, "userViewModel");
      sKeys.put(5, "viewMode");
      sKeys.put(6, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must match the tag literals in getDataBinder character for character; otherwise
     * getLayoutId returns 0 for a root that getDataBinder would accept.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/view_phone_code_layout_0", com.pelvevo.vip.R.layout.view_phone_code_layout);
      sKeys.put("layout/view_phone_pwd_layout_0", com.pelvevo.vip.R.layout.view_phone_pwd_layout);
      sKeys.put("layout/vip_activity_improve_personal_0", com.pelvevo.vip.R.layout.vip_activity_improve_personal);
      sKeys.put("layout/vip_activity_login_0", com.pelvevo.vip.R.layout.vip_activity_login);
      sKeys.put("layout/vip_activity_pwd_update_0", com.pelvevo.vip.R.layout.vip_activity_pwd_update);
      sKeys.put("layout/vip_activity_register_0", com.pelvevo.vip.R.layout.vip_activity_register);
      sKeys.put("layout/vip_activity_reset_pwd_0", com.pelvevo.vip.R.layout.vip_activity_reset_pwd);
      sKeys.put("layout/vip_fragment_improve_personal_0", com.pelvevo.vip.R.layout.vip_fragment_improve_personal);
      sKeys.put("layout/vip_fragment_login_0", com.pelvevo.vip.R.layout.vip_fragment_login);
      sKeys.put("layout/vip_fragment_register_0", com.pelvevo.vip.R.layout.vip_fragment_register);
      sKeys.put("layout/vip_fragment_reset_pwd_0", com.pelvevo.vip.R.layout.vip_fragment_reset_pwd);
      sKeys.put("layout/vip_fragment_update_pwd_0", com.pelvevo.vip.R.layout.vip_fragment_update_pwd);
      sKeys.put("layout/vip_user_0", com.pelvevo.vip.R.layout.vip_user);
    }
  }
}
