/*
 * Builds and launches PictureSelector gallery pickers for photos: one single-pick chain for a
 * header image and three multi-pick chains. The multi-pick chains differ only in the host they
 * start from and in whether an earlier selection is passed back in. None of these functions
 * returns the picked LocalMedia. Each chain ends in forResult with one of the two request codes
 * below, and the host receives the result under that code. All four chains share the engine from
 * GlideEngine.createGlideEngine(), WeChat style, a four-column grid, the camera button and
 * compression quality 80.
 */
package com.lorneria.android.bsl.tool

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lorneria.android.bsl.base.BaseActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/**
 * 图片选取工具类
 */
object Picture {

    /**
     * Request code used only by goImgToHeaderLogo. A result handler that sees 100 knows the header
     * picker finished, and maxSelectNum(1) means at most one LocalMedia is expected.
     */
    const val PictureSelector_HAADER = 100
    /**
     * Request code shared by all three goImgToMultipleImgs overloads, so a handler receiving 101
     * cannot tell from the code alone which overload or host launched the picker. It must stay
     * different from 100 for the two pickers to be told apart.
     */
    const val PictureSelector_MULTIPLE = 101

    /**
     * 跳转到选取头像页面
     */
    fun goImgToHeaderLogo(mActivity: BaseActivity) {
        // Single-pick chain: maxSelectNum and minSelectNum are both 1, and image and video preview
        // are off, so exactly one photo is allowed. Unlike the multi-pick chains, it also sets the
        // uCrop-related options (hidden bottom controls, free-style frame, circular dimmed layer,
        // no rectangle frame, rotate and scale) with isEnableCrop(false). Its cut-out quality is
        // 80 instead of 90.
        PictureSelector.create(mActivity)
            .openGallery(1)                                                                      // 只选图片
            .imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)                                                                 // 是否使用微信图片选择风格
            .isMaxSelectEnabledMask(true)                                                        // 选择数到了最大阀值列表是否启用蒙层效果
            .maxSelectNum(1)                                                                     // 图片最大选择数量
            .minSelectNum(1)                                                                     // 图片最小选择数量
            .imageSpanCount(4)                                                                   // 每行显示个数
            .selectionMode(1)                                                                    // 多选 or 单选
            .isPreviewImage(false)                                                               // 是否可预览图片
            .isPreviewVideo(false)                                                               // 是否可预览视频
            .isCamera(true)                                                                      // 是否显示拍照按钮
            .isZoomAnim(true)                                                                    // 图片列表点击 缩放效果 默认true
            .isEnableCrop(false)                                                                 // 是否裁剪
            .isCompress(true)                                                                    // 是否压缩
            .compressQuality(80)                                                                 // 图片压缩质量
            .synOrAsy(false)                                                                     // 同步true或异步false 压缩 默认同步
            .hideBottomControls(true)                                                            // 是否显示uCrop工具栏，默认不显示
            .freeStyleCropEnabled(true)                                                          // 裁剪框是否可拖拽
            .circleDimmedLayer(true)                                                        // 是否圆形裁剪
            .showCropFrame(false)                                                               // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .cutOutQuality(80)                                                                   // 裁剪输出质量
            .minimumCompressSize(100)                                                            // 小于100kb的图片不压缩
            .rotateEnabled(true)                                                                 // 裁剪是否可旋转图片
            .scaleEnabled(true)                                                                  // 裁剪是否可放大缩小图片
            .isAndroidQTransform(true)
            .forResult(PictureSelector_HAADER)
    }

    /**
     * 选取多张图片
     */
    fun goImgToMultipleImgs(mActivity: Fragment, mMaxNum: Int, mImgDatas: List<LocalMedia>) {
        // Multi-pick from a Fragment host. The count ranges from 1 to mMaxNum, so mMaxNum = 9
        // allows 1 to 9 images, and mImgDatas goes to selectionData so the picker starts from the
        // list the caller already holds. Image preview is on here, unlike the header picker. The
        // option values match the AppCompatActivity overload that takes mImgDatas, and only the
        // host given to PictureSelector.create differs, so an option changed in one chain has to
        // be changed in the other to keep them alike.
        PictureSelector.create(mActivity)
            .openGallery(1)                                                                      // 只选图片
            .imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)                                                                 // 是否使用微信图片选择风格
            .isMaxSelectEnabledMask(true)                                                        // 选择数到了最大阀值列表是否启用蒙层效果
            .maxSelectNum(mMaxNum)                                                               // 图片最大选择数量
            .minSelectNum(1)                                                                     // 图片最小选择数量
            .imageSpanCount(4)                                                                   // 每行显示个数
            .selectionMode(2)                                                                    // 多选 or 单选
            .isPreviewImage(true)                                                                // 是否可预览图片
            .isCamera(true)                                                                      // 是否显示拍照按钮
            .isCompress(true)                                                                    // 是否压缩
            .compressQuality(80)                                                                 // 图片压缩质量
            .synOrAsy(false)                                                                     // 同步true或异步false 压缩 默认同步
            .cutOutQuality(90)                                                                   // 裁剪输出质量
            .minimumCompressSize(100)                                                            // 小于100kb的图片不压缩
            .rotateEnabled(true)                                                                 // 裁剪是否可旋转图片
            .scaleEnabled(true)                                                                  // 裁剪是否可放大缩小图片
            .isAndroidQTransform(true)
            .selectionData(mImgDatas)
            .forResult(PictureSelector_MULTIPLE)
    }

    /**
     * Activity-hosted twin of the Fragment overload above, taking the same maximum and starting
     * list and reporting under PictureSelector_MULTIPLE.
     */
    fun goImgToMultipleImgs(mActivity: AppCompatActivity, mMaxNum: Int, mImgDatas: List<LocalMedia>) {
        // Same option values as the Fragment chain, with isAndroidQTransform listed before
        // scaleEnabled.
        PictureSelector.create(mActivity)
            .openGallery(1)                                                                      // 只选图片
            .imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)                                                                 // 是否使用微信图片选择风格
            .isMaxSelectEnabledMask(true)                                                        // 选择数到了最大阀值列表是否启用蒙层效果
            .maxSelectNum(mMaxNum)                                                               // 图片最大选择数量
            .minSelectNum(1)                                                                     // 图片最小选择数量
            .imageSpanCount(4)                                                                   // 每行显示个数
            .selectionMode(2)                                                                    // 多选 or 单选
            .isPreviewImage(true)                                                                // 是否可预览图片
            .isCamera(true)                                                                      // 是否显示拍照按钮
            .isCompress(true)                                                                    // 是否压缩
            .compressQuality(80)                                                                 // 图片压缩质量
            .synOrAsy(false)                                                                     // 同步true或异步false 压缩 默认同步
            .cutOutQuality(90)                                                                   // 裁剪输出质量
            .minimumCompressSize(100)                                                            // 小于100kb的图片不压缩
            .rotateEnabled(true)                                                                 // 裁剪是否可旋转图片
            .isAndroidQTransform(true)
            .scaleEnabled(true)                                                                  // 裁剪是否可放大缩小图片
            .selectionData(mImgDatas)
            .forResult(PictureSelector_MULTIPLE)
    }

    /**
     * Activity-hosted multi-pick that takes only the maximum count and no starting list.
     */
    fun goImgToMultipleImgs(mActivity: AppCompatActivity, mMaxNum: Int) {
        // Unlike the two overloads above, this chain never calls selectionData,
        // minimumCompressSize or rotateEnabled, so those options are left as the builder holds
        // them when unset. The other values match, including the 1-to-mMaxNum range and cut-out
        // quality 90.
        PictureSelector.create(mActivity)
            .openGallery(1)                                                                      // 只选图片
            .imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)                                                                 // 是否使用微信图片选择风格
            .isMaxSelectEnabledMask(true)                                                        // 选择数到了最大阀值列表是否启用蒙层效果
            .maxSelectNum(mMaxNum)                                                               // 图片最大选择数量
            .minSelectNum(1)                                                                     // 图片最小选择数量
            .imageSpanCount(4)                                                                   // 每行显示个数
            .selectionMode(2)                                                                    // 多选 or 单选
            .isPreviewImage(true)                                                                // 是否可预览图片
            .isCamera(true)                                                                      // 是否显示拍照按钮
            .isCompress(true)                                                                    // 是否压缩
            .compressQuality(80)                                                                 // 图片压缩质量
            .synOrAsy(false)                                                                     // 同步true或异步false 压缩 默认同步
            .cutOutQuality(90)                                                                   // 裁剪输出质量
            .scaleEnabled(true)                                                                  // 裁剪是否可放大缩小图片
            .isAndroidQTransform(true)
            .forResult(PictureSelector_MULTIPLE)
    }

}
