/*
 * Lets the user set a profile avatar and sex, then leave the screen with RESULT_OK. Tapping the
 * avatar asks for storage and camera permissions and opens a single-image picker with a circular
 * crop. Its result comes back through onActivityResult with request code 26: the first image is
 * compressed with Tiny and uploaded, and a non-empty returned string is written to userAvatar. The
 * UserViewModel is scoped to the host activity and shared with it, and its requestResult observer
 * closes the activity once a request succeeds.
 */
package com.pelvevo.vip.ui.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.gyf.immersionbar.ImmersionBar
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.entity.CaptureStrategy
import com.matisse.ui.activity.BaseActivity
import com.matisse.utils.IntentUtils
import com.matisse.utils.MediaStoreCompat
import com.matisse.utils.Platform
import com.tbruyelle.rxpermissions3.RxPermissions
import com.pelvevo.vip.BR
import com.pelvevo.vip.R
import com.pelvevo.lib_common.base.BaseFragment
import com.pelvevo.vip.databinding.VipFragmentImprovePersonalBinding
import com.pelvevo.vip.network.Status
import com.pelvevo.vip.util.FrescoEngine
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileCallback

class ImprovePersonalFragment : BaseFragment<VipFragmentImprovePersonalBinding, UserViewModel>() {

    override fun bindingLayoutRes(savedInstanceState: Bundle?): Int {
        return R.layout.vip_fragment_improve_personal
    }

    override fun initVariableId(): Int {
        return BR.userViewModel
    }

    /**
     * Scoped to the host activity, so anything there that gets UserViewModel the same way uses
     * this instance; initViewModel hands it to the base class for binding.
     */
    private val viewModel: UserViewModel by activityViewModels()

    override fun initViewModel(): UserViewModel {
        return viewModel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are wired here because addRequestObserver needs viewLifecycleOwner, which
        // exists only after the view has been created.
        setListener()
    }

    private fun setListener() {
        addRequestObserver()

        mBinding.vipUserLogo.setOnClickListener {
            // RxPermissions emits one boolean that is true only if both permissions are granted;
            // on denial nothing happens and no message is shown.
            val rxPermissions = RxPermissions(this)
            rxPermissions
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .subscribe { granted: Boolean ->
                    if (granted) {
                        openMatisse()
                    }
                }
        }

        // Male stores 1 and female stores 0 on the bound view model; any other checked id is
        // ignored, and a null binding variable skips the write.
        mBinding.vipUserSexRg.setOnCheckedChangeListener { group, _ ->
            val radioButtonID = group.checkedRadioButtonId
            when (radioButtonID) {
                R.id.vip_user_male -> {
                    mBinding.vipUserLogo.hierarchy.setPlaceholderImage(R.drawable.ic_male_default_avatar)
                    mBinding.userViewModel?.userSex = 1
                }
                R.id.vip_user_female -> {
                    mBinding.vipUserLogo.hierarchy.setPlaceholderImage(R.drawable.ic_female_default_avatar)
                    mBinding.userViewModel?.userSex = 0
                }
            }
        }

        // Skipping ends the screen with the same RESULT_OK as a successful save, so the caller
        // cannot tell the two apart.
        mBinding.vipUserJump.setOnClickListener {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    private fun addRequestObserver() {
        // Tied to the view lifecycle, so the observer is removed with the view; SUCCESS closes the
        // activity, while ERROR shows the message and keeps the user on the screen.
        viewModel.requestResult.observe(viewLifecycleOwner, { result ->
            when (result?.status) {
                Status.LOADING -> showLoading()

                Status.SUCCESS -> {
                    showLoadSuccess()
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }

                Status.ERROR -> {
                    ToastUtils.showShort(result?.message)
                    showLoadSuccess()
                }

                null -> {}
            }
        })
    }

    /**
     * The FileProvider authority is the package name plus ".provider" and has to match a declared
     * provider for capture to work; forResult(26) pairs with the 26 branch in onActivityResult.
     */
    internal fun openMatisse() {
        Matisse
            .from(this)
            .choose(MimeTypeManager.ofImage())
            .capture(true)
            .maxSelectable(1)
            .isCrop(true)
            .isCircleCrop(true)
            .thumbnailScale(0.6f)
            .imageEngine(FrescoEngine())
            .setStatusBarFuture { params: BaseActivity, view: View? ->
                ImmersionBar.with(params)?.let {
                    it.statusBarDarkFont(true)
                    view?.let { t -> it.titleBar(t) }
                    it.init()
                }
            }
            .captureStrategy(
                CaptureStrategy(true, Platform.getPackageName(context) + ".provider")
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(26)
    }

    private var mediaStoreCompat: MediaStoreCompat? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped for every request code before dispatching.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            26 -> {
                doActivityResultForChoose(data)
            }

            24 -> {
                doActivityResultForCapture()
            }

            IntentUtils.REQUEST_CODE_CROP -> {
                doActivityResultForCrop(data)
            }
        }
    }

    private fun doActivityResultForCrop(data: Intent?) {
        if (data == null) return
        Matisse.obtainCropResult(data)
    }

    private fun doActivityResultForChoose(data: Intent?) {
        if (data == null) return

        val selectedList = Matisse.obtainResult(data)
        // Only the first selected URI is used; a null list, null entry or unconvertible URI
        // returns silently.
        val chooseFilePath = selectedList?.get(0)?.let { UriUtils.uri2File(it) } ?: return
        // Compression writes a new file and reports its path; on failure the callback does
        // nothing, so no upload starts.
        Tiny.getInstance()
            .source(chooseFilePath)
            .asFile()
            .compress(
                FileCallback { isSuccess: Boolean, outfile: String?, _: Throwable? ->
                    if (isSuccess) {
                        activity?.let {
                            // Observed with the activity as owner, not the view lifecycle, so each
                            // pick adds an observer on the LiveData that upload returns, and it
                            // lives until the activity is destroyed.
                            viewModel.upload(FileUtils.getFileByPath(outfile))
                                ?.observe(it, { uploadResult ->
                                    when (uploadResult?.status) {
                                        Status.LOADING -> showLoading()

                                        Status.SUCCESS -> {
                                            // An empty or null result keeps the current avatar,
                                            // but the loading state is still cleared.
                                            if (!StringUtils.isEmpty(uploadResult?.data)) {
                                                viewModel.userAvatar?.value = uploadResult?.data
                                            }
                                            showLoadSuccess()
                                        }

                                        Status.ERROR -> {
                                            showLoadSuccess()
                                        }

                                        null -> {}
                                    }
                                })
                        }
                    }
                }
            )
    }

    private fun doActivityResultForCapture() {
        if (mediaStoreCompat != null && mediaStoreCompat!!.currentPhotoUri != null) {
            activity?.let {
                IntentUtils.gotoImageCrop(
                    it,
                    ArrayList()
                )
            }
        }
    }
}
