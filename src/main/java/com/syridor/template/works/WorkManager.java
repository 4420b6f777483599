/*
 * Keeps the process-wide list of user works in memory, mirrors it to WorkStorage and uploads works
 * to the server. The list, the known-id set, and the status and callback maps are all keyed by
 * WorkInfo's local id. Adds, replacements and deletions post an UpdateWorkEvent (1 added, 2
 * removed, 3 replaced) and persist the list. An upload sends the image and video files through
 * FileStorageManager, then binds both server urls with WorkUploadApi. Progress is stored as a
 * status (0 started, 1 transferring, 2 failed, 3 bound) and pushed to the callback registered by
 * queryUploadStatus or shareWork.
 */
package com.syridor.template.works;

import android.text.TextUtils;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.http.ResponseLogger;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.base.storage.TransferCallback;
import com.syridor.common.AppUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.RxSchedulers;
import com.syridor.template.publish.UploadWorkEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WorkManager {

    /**
     * volatile, so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile WorkManager instance;
    private List<WorkInfo> workList = new ArrayList<>();
    /**
     * Used as a set of the local ids in workList; saveWorks checks it to choose between replacing
     * and inserting.
     */
    private HashMap<Integer, Byte> knownLocalIds = new HashMap<>();
    private ConcurrentHashMap<Integer, WorkStatusCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Last status per local id. startUpload skips any id already present, so it runs at most once
     * per work until clear() empties this map.
     */
    private ConcurrentHashMap<Integer, Integer> statusMap = new ConcurrentHashMap<>();

    public static WorkManager getInstance() {
        if (instance == null) {
            synchronized (WorkManager.class) {
                if (instance == null)
                    instance = new WorkManager();
            }
        }
        return instance;
    }

    /**
     * Empties memory only: stored works stay on disk and reloadWorks brings them back. Dropping
     * statuses lets uploads start again.
     */
    public void clear() {
        if (callbacks != null) {
            callbacks.clear();
        }
        if (workList != null) {
            workList.clear();
        }
        if (knownLocalIds != null) {
            knownLocalIds.clear();
        }
        if (statusMap != null) {
            statusMap.clear();
        }
    }

    /**
     * Rereads storage on every call and returns the live list, not a copy.
     */
    public List<WorkInfo> getWorks() {
        reloadWorks();
        return workList;
    }

    /**
     * Uses the current list without reloading; works missing either path are skipped because
     * startUpload can't upload them.
     */
    public List<WorkInfo> getUnuploadedWorks() {
        List<WorkInfo> list = new ArrayList<>();
        for (WorkInfo work : workList) {
            if (TextUtils.isEmpty(work.imagePath) || TextUtils.isEmpty(work.videoPath)) {
                continue;
            }

            if (work.isUpload()) {
                continue;
            }

            list.add(work);
        }
        return list;
    }

    /**
     * Rebuilds workList with fresh objects from storage, dropping invalid works, then refills the
     * id set; WorkInfo objects held from before are no longer in the list.
     */
    public void reloadWorks() {
        if (workList != null) {
            workList.clear();
        }
        if (knownLocalIds != null) {
            knownLocalIds.clear();
        }
        List<WorkInfo> list = WorkStorage.loadWorks();
        if (workList == null) {
            workList = new ArrayList<>();
        }
        if (list == null) {
            return;
        }
        for (WorkInfo work : list) {
            if (!work.isWorkValid()) {
                continue;
            }

            workList.add(work);
        }

        for (int i = 0; i < workList.size(); i++) {
            knownLocalIds.put(workList.get(i).getLocalId(), (byte) 1);
        }
    }

    /**
     * Drops any earlier callback for the id first, and returns false when the id isn't in the
     * list. Example: a work with no workId and no recorded status gets 1 and c is kept for later
     * changes. A recorded 0, 2 or 3 is reported once and c is not kept.
     */
    public boolean queryUploadStatus(int localId, WorkStatusCallback c) {
        if (callbacks.containsKey(localId)) {
            callbacks.remove(localId);
        }
        if (workList == null || workList.isEmpty()) {
            return false;
        }

        int index = indexOfLocalId(localId);
        if (index < 0) {
            return false;
        }

        WorkInfo work = workList.get(index);
        if (work.isUpload()) {
            c.onStatusChanged(localId, work.workId, 3);
            return true;
        }

        if (statusMap.containsKey(localId) && statusMap.get(localId) != 1) {
            c.onStatusChanged(localId, work.workId, statusMap.get(localId));
            return true;
        }

        c.onStatusChanged(localId, work.workId, 1);
        callbacks.put(localId, c);

        return true;
    }

    /**
     * Removes only the first entry with this local id.
     */
    public void deleteWork(int localId) {
        int index = indexOfLocalId(localId);
        if (index > -1) {
            WorkInfo work = workList.remove(index);
            EventBusUtils.post(new UpdateWorkEvent(2, work));
            knownLocalIds.remove(localId);
            WorkStorage.saveWorks(workList);
        }
    }

    /**
     * Removes every work bound to this server id (event 2 for each), then persists the list.
     */
    public void deleteWork(String workId) {
        if (TextUtils.isEmpty(workId)) {
            return;
        }
        // Walking backwards keeps the indexes of unchecked entries unchanged after a removal.
        for (int i = workList.size() - 1; i >= 0; i--) {
            WorkInfo work = workList.get(i);
            if (TextUtils.equals(workId, work.workId)) {
                workList.remove(i);
                knownLocalIds.remove(work.getLocalId());
                EventBusUtils.post(new UpdateWorkEvent(2, work));
            }
        }
        WorkStorage.saveWorks(workList);
    }

    /**
     * Records a newly made work and starts uploading it.
     */
    public void saveWork(WorkInfo work) {
        // Unlike saveUploadedWork, this also starts an upload. startUpload skips it when a path is
        // missing or the id already has a status.
        if (work == null || !work.isWorkValid()) {
            return;
        }
        List<WorkInfo> list = new ArrayList<>();
        list.add(work);
        saveWorks(list);
        startUpload(work);
    }

    /**
     * Sharing needs the work on the server: reports its upload status to c as queryUploadStatus
     * does and, when no upload ran for it yet in this process, starts one. False for an unknown id.
     */
    public boolean shareWork(int localId, WorkStatusCallback c) {
        if (!queryUploadStatus(localId, c)) {
            return false;
        }
        // queryUploadStatus returned true, so the id is in the list and the index isn't -1.
        WorkInfo work = workList.get(indexOfLocalId(localId));
        if (!work.isUpload() && !statusMap.containsKey(localId)) {
            startUpload(work);
        }
        return true;
    }

    /**
     * Leaves callbacks and statusMap as they are.
     */
    public void clearAll() {
        WorkStorage.clearWorks();
        workList.clear();
        knownLocalIds.clear();
    }

    public void saveUploadedWork(WorkInfo work) {
        if (work == null || !work.isWorkValid()) {
            return;
        }
        List<WorkInfo> list = new ArrayList<>();
        list.add(work);
        saveWorks(list);
    }

    public void unregisterCallback(int localId) {
        if (callbacks.containsKey(localId)) {
            callbacks.remove(localId);
        }
    }

    /**
     * Status 0 is recorded before the transfers start, and that entry blocks a second start. Each
     * ensure method returns true only when its server url already exists; otherwise it starts a
     * transfer whose success calls uploadWork. Example: with no urls, both transfers start. The
     * first to finish calls uploadWork, which returns because the other url is still empty; the
     * second one's call binds the work.
     */
    public void startUpload(final WorkInfo work) {
        if (work == null) {
            return;
        }

        if (TextUtils.isEmpty(work.imagePath) || TextUtils.isEmpty(work.videoPath)) {
            return;
        }

        if (statusMap.containsKey(work.getLocalId())) {
            return;
        }

        notifyStatus(work, 0);

        boolean imageValid = ensureImageUploaded(work);
        boolean videoValid = ensureVideoUploaded(work);
        if (imageValid && videoValid) {
            uploadWork(work);
        }
    }

    /**
     * A work with a known local id replaces its list entry (event 3); a new one goes to the front
     * (event 1). An empty title is filled after the event is posted but before the list is saved.
     */
    public void saveWorks(List<WorkInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (WorkInfo src : list) {
            if (src == null || !src.isWorkValid()) {
                continue;
            }

            if (knownLocalIds.containsKey(src.getLocalId())) {
                int index = indexOfLocalId(src.getLocalId());
                if (index >= 0) {
                    workList.set(index, src);
                    EventBusUtils.post(new UpdateWorkEvent(3, src));
                }
            } else {
                workList.add(0, src);
                knownLocalIds.put(src.getLocalId(), (byte) 1);
                EventBusUtils.post(new UpdateWorkEvent(1, src));
            }

            if (TextUtils.isEmpty(src.title)) {
                src.title = WorkStorage.generateTitle();
            }
        }

        WorkStorage.saveWorks(workList);
    }

    /**
     * Returns without a status until both server urls are set. With no network it records 2
     * without sending a request; the uid sent is empty.
     */
    private void uploadWork(final WorkInfo work) {
        if (work == null) {
            return;
        }

        if (TextUtils.isEmpty(work.imageServerUrl)
                || TextUtils.isEmpty(work.videoServerUrl)) {
            return;
        }

        final boolean isNetworkAvailable = NetworkChecker.isNetworkAvailable(AppUtils.getApplication());
        if (!isNetworkAvailable) {
            notifyStatus(work, 2);
            return;
        }

        ApiCreator.getInstance().createSimpleService(WorkUploadApi.class)
                .bindVideo("", work.videoServerUrl, work.imageServerUrl, work.templateId)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ApiObserver<UploadWorkEntity>(WorkUploadApi.UPLOAD_TAG) {
                    @Override
                    public void onSuccess(UploadWorkEntity response) {
                        if (response == null) {
                            notifyStatus(work, 2);
                            return;
                        }

                        work.workId = response.videoId;
                        // Storage decides whether the work still exists, since clear() may have
                        // emptied the in-memory ids while the upload ran.
                        WorkManager.getInstance().reloadWorks();
                        // The reloaded list holds fresh objects without this workId, so
                        // saveUploadedWork puts this object in place of the matching entry.
                        if (knownLocalIds.containsKey(work.getLocalId())) {
                            WorkManager.getInstance().saveUploadedWork(work);
                        }
                        notifyStatus(work, 3);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        ResponseLogger.logException(WorkUploadApi.UPLOAD_TAG, e);
                        notifyStatus(work, 2);
                    }
                });
    }

    private boolean ensureImageUploaded(final WorkInfo work) {
        if (!TextUtils.isEmpty(work.imageServerUrl)) {
            return true;
        }

        FileStorageManager.getInstance().uploadFile(new File(work.imagePath),
                new TransferCallback() {
                    @Override
                    public void onProgress(String path, int progress) {
                        // A failure on the other file sets 2; progress here doesn't turn it back
                        // into 1.
                        if (!Integer.valueOf(2).equals(statusMap.get(work.getLocalId()))) {
                            notifyStatus(work, 1);
                        }
                    }

                    @Override
                    public void onFailure(String path) {
                        notifyStatus(work, 2);
                    }

                    @Override
                    public void onSuccess(String localPath, String remotePath) {
                        work.imageServerUrl = remotePath;
                        uploadWork(work);
                    }
                }, true);

        return false;
    }

    private boolean ensureVideoUploaded(final WorkInfo work) {
        if (!TextUtils.isEmpty(work.videoServerUrl)) {
            return true;
        }
        FileStorageManager.getInstance().uploadFile(new File(work.videoPath),
                new TransferCallback() {
                    @Override
                    public void onProgress(String path, int progress) {
                        // As with the image, progress doesn't overwrite a recorded failure.
                        if (!Integer.valueOf(2).equals(statusMap.get(work.getLocalId()))) {
                            notifyStatus(work, 1);
                        }
                    }

                    @Override
                    public void onFailure(String path) {
                        notifyStatus(work, 2);
                    }

                    @Override
                    public void onSuccess(String localPath, String remotePath) {
                        work.videoServerUrl = remotePath;
                        uploadWork(work);
                    }
                }, true);

        return false;
    }

    /**
     * Linear search that hashes both paths of each entry; returns -1 when the id is absent.
     */
    private int indexOfLocalId(int localId) {
        for (int i = 0; i < workList.size(); i++) {
            if (localId == workList.get(i).getLocalId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The status is stored even with no callback, so a later queryUploadStatus can report it.
     */
    private void notifyStatus(WorkInfo work, int status) {
        statusMap.put(work.getLocalId(), status);

        if (callbacks.containsKey(work.getLocalId())) {
            WorkStatusCallback callback = callbacks.get(work.getLocalId());
            if (callback != null) {
                callback.onStatusChanged(work.getLocalId(), work.workId, status);
            }
        }
    }

}
