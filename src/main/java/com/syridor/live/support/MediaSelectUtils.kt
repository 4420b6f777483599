/*
 * Loads local images and videos a page at a time, sorts them newest first and returns them through
 * MediaListCallback; it also starts the system camera and registers captured files with the
 * gallery. Each loader opens its own coroutine on Dispatchers.Main.immediate. The MediaLoader
 * query and the sort run on Dispatchers.IO through flowOn. The result, or an empty list on
 * failure, is delivered back on the main thread. captureMedia gets its target file from
 * createMediaFile and returns its path, and saveMediaToGallery takes a file path, scans it and
 * posts a MediaChangeEvent.
 */
package com.syridor.live.support

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.syridor.base.storage.FileStorageManager
import com.syridor.common.AppUtils
import com.syridor.common.FileUtils as DirUtils
import com.syridor.common.EventBusUtils
import com.syridor.common.Logger
import com.syridor.media.entity.MediaChangeEvent
import com.syridor.effect.entity.MediaEntity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import kotlin.jvm.JvmStatic

object MediaSelectUtils {
    const val TAG = "MediaSelectUtils"
    /**
     * Passed to startActivityForResult so the result handler can tell a photo capture from a video
     * capture.
     */
    const val REQUEST_CODE_TAKE_PHOTO = 10086
    const val REQUEST_CODE_TAKE_VIDEO = 10087
    /**
     * Orders entities newest first by createDate; shared by every loader through sortByDate.
     */
    object MediaDateComparator : Comparator<MediaEntity> {
        override fun compare(item1: MediaEntity, item2: MediaEntity): Int {
            // Multiplying by 1000L treats createDate as seconds and turns it into the milliseconds
            // Date expects, so 1700 becomes 1,700,000 ms.
            val date1 =
                Date(item1.createDate * 1000L)
            val date2 =
                Date(item2.createDate * 1000L)

            // The arguments are reversed to sort in descending order, so an entity with createDate
            // 200 sorts before one with 100.
            return date2.compareTo(date1)
        }
    }
    /**
     * Gets the loaded page, or an empty list when loading failed, on the main thread.
     */
    interface MediaListCallback {
        fun onMediaListLoaded(allMediaTemp: List<MediaEntity>?)
    }

    /**
     *  加载媒体（图片、视频、全部）
     */
    @JvmStatic
    fun loadMedia(
        mActivity: Activity?,
        index: Int,
        page: Int,
        limit: Int,
        localMediaCallback: MediaListCallback?
    ) {
        // Index 1 loads images and 0 loads images plus videos; any other value, such as 2 or -1,
        // falls through to videos.
        when(index) {
            1 -> {
                loadImages(mActivity, page, limit, localMediaCallback)
            }
            0 -> {
                loadAllMedia(mActivity, page, limit, localMediaCallback)
            }
            else -> {
                loadVideos(mActivity, page, limit, localMediaCallback)
            }
        }
    }

    /**
     *  对list进行降序排列
     */
    private fun sortByDate(itemInfoList: MutableList<MediaEntity>) {
        // Sorts the list in place; Collections.sort is stable, so entries with equal timestamps
        // keep their earlier relative order.
        Collections.sort(itemInfoList, MediaDateComparator)
    }

    /**
     *  加载图片
     */
    private fun loadImages(
        mActivity: Activity?,
        page: Int, limit: Int,
        localMediaCallback: MediaListCallback?
    ) {
        // Each call creates a new scope, and nothing here cancels it, so the work continues after
        // the activity goes away.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            flow {
                // Runs on Dispatchers.IO because of the flowOn below, keeping the query and the
                // sort off the main thread.
                val imageList = MediaLoader.listImages(mActivity, page, limit)
                sortByDate(imageList)
                emit(imageList)
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    // catch only sees exceptions from the upstream query and sort; it logs the
                    // message and sends an empty list so the callback still fires once, while
                    // exceptions thrown by the callback itself are not caught here.
                    Logger.printObjectTagged(TAG, it.message)
                    localMediaCallback?.onMediaListLoaded(ArrayList())
                }
                .collect {
                    localMediaCallback?.onMediaListLoaded(it)
                }
        }
    }

    /**
     *  加载视频
     */
    private fun loadVideos(
        mActivity: Activity?,
        page: Int, limit: Int,
        localMediaCallback: MediaListCallback?
    ) {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            flow {
                // Same pipeline as loadImages, but for the video query.
                val videoList = MediaLoader.listVideos(mActivity, page, limit)
                sortByDate(videoList)
                emit(videoList)
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    Logger.printObjectTagged(TAG, it.message)
                    localMediaCallback?.onMediaListLoaded(ArrayList())
                }
                .collect {
                    localMediaCallback?.onMediaListLoaded(it)
                }
        }
    }

    /**
     * 删除文件以及文件夹
     */
    @JvmStatic
    fun scanMediaFile(path: String?) {
        // A null or empty path returns at once without starting a coroutine.
        if (TextUtils.isEmpty(path)) {
            return
        }
        // Hands the path to FileUtils.deletePath on the IO dispatcher and returns before it
        // finishes; any exception is only printed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                FileUtils.deletePath(path)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 拍摄照片
     */
    @JvmStatic
    fun captureMedia(activity: Activity?, takePhoto: Boolean = true): String? {
        // Returns null before building any intent when the activity is not usable.
        if (!AppUtils.isContextValid(activity)) {
            return null
        }
        val context = AppUtils.getApplication()
        val captureIntent =
            Intent(if (takePhoto) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
        // resolveActivity gives null when no installed app handles the capture action, and in that
        // case no file is created and null is returned.
        if (captureIntent.resolveActivity(context.packageManager) != null) {
            val photoFile = createMediaFile(takePhoto)
            if (photoFile != null) {
                Logger.warnTagged(TAG, "takePhoto: uriFromFile ${Uri.fromFile(photoFile)}")
                val uriFromFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                    context,
                    UriPathResolver.AUTHORITY,
                    photoFile
                ) else Uri.fromFile(photoFile)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    captureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);//调用系统摄像头
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    captureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);//调用系统摄像头
                    captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                }else{
                    captureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);//调用系统摄像头
                }
                // EXTRA_OUTPUT asks the camera app to write into the file created above.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriFromFile)
                activity?.startActivityForResult(
                    captureIntent,
                    if (takePhoto) REQUEST_CODE_TAKE_PHOTO else REQUEST_CODE_TAKE_VIDEO
                )
                GalleryConfig.skipNextHotLaunch = true
                // Gives the caller the file path that the capture was directed to, so it can read
                // the file once the activity result arrives.
                return photoFile.absolutePath
            }
        }
        return null
    }

    /**
     * 创建图片文件
     */
    private fun createMediaFile(takePhoto: Boolean): File? {
        var mPhotoFile: File? = null
        // The timestamp pattern plus "_" forms a 16-character prefix, which meets createTempFile's
        // 3-character minimum.
        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val imageFileName = timeStamp + "_"
        val storageDir = File(
            DirUtils.getDirPath(AppUtils.getApplication(), "ZoneCamera")
        )
        try {
            // createTempFile adds a generated part between prefix and suffix so names stay unique;
            // if the directory is missing or not writable it throws, and the catch leaves the
            // result null.
            mPhotoFile = File.createTempFile(
                imageFileName,  /* prefix */
                if (takePhoto) ".jpg" else ".mp4",  /* suffix */
                storageDir      /* directory */
            )
            Logger.infoTagged(
                TAG,
                "createImageFile : " + mPhotoFile.absolutePath
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mPhotoFile
    }

    /**
     * 保存到相册
     */
    @JvmStatic
    fun saveMediaToGallery(
        activity: Activity?,
        saveImage: Boolean,
        imagePath: String
    ) {
        // An empty path returns without scanning or posting an event.
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        CoroutineScope(Dispatchers.Main.immediate).launch {
            flow {
                val application = AppUtils.getApplication()
                val fileStorageManager = FileStorageManager.getInstance()
                // Images and videos go through different scanners; both calls run on IO through
                // flowOn.
                if (saveImage) { /// save to system gallery
                    fileStorageManager.scanImage(activity, imagePath)
                } else {
                    fileStorageManager.scanVideo(activity, imagePath)
                }
                val mediaEntity = MediaEntity()
                if (saveImage) {
                    mediaEntity.originalPath = imagePath
                    mediaEntity.isImage = true
                } else {
                    mediaEntity.originalPath = imagePath
                    mediaEntity.isImage = false
                    // Only videos carry a duration, read from the file at imagePath.
                    mediaEntity.duration = MediaLoader.getVideoDuration(imagePath)
                }
                // The flag travels with the entity so the collector on the main thread can build
                // the event without a second lookup.
                emit(Pair(mediaEntity, saveImage))
            }.flowOn(Dispatchers.IO)
                .collect {
                    /// 发送消息通知其他界面
                    EventBusUtils.post(MediaChangeEvent(it.first, it.second))
                }
        }
    }

    /**
     * 加载所有媒体（图片、视频）
     */
    private fun loadAllMedia(
        mActivity: Activity?,
        page: Int, limit: Int,
        localMediaCallback: MediaListCallback?
    ) {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            flow {
                // Both queries use the same page and limit, so one page here can hold up to twice
                // limit entries, for example 40 when limit is 20.
                val videoList = MediaLoader.listVideos(mActivity, page, limit)
                val allMediaList = MediaLoader.listImages(mActivity, page, limit)
                val allMediaTemp: MutableList<MediaEntity> = ArrayList()
                allMediaTemp.addAll(videoList)
                allMediaTemp.addAll(allMediaList)
                // The merged list is sorted again so images and videos interleave by date rather
                // than appearing as two blocks.
                sortByDate(allMediaTemp)
                emit(allMediaTemp)
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    Logger.printObjectTagged(TAG, it.message)
                    localMediaCallback?.onMediaListLoaded(ArrayList())
                }
                .collect {
                    localMediaCallback?.onMediaListLoaded(it)
                }
        }
    }
}
