// Stand-in for the IM SDK (com.tencent.imsdk): video element; sending copies its files into the service's store.
package com.tencent.imsdk;

import java.io.IOException;

/**
 * Only upload() sets video and snapshot UUIDs, storing each non-empty path via TIMManager.store
 * and creating missing info objects.
 */
public class TIMVideoElem extends TIMElem {
    private String videoPath, snapshotPath;
    private TIMVideo video;
    private TIMSnapshot snapshot;

    public void setVideoPath(String p) { videoPath = p; }
    public String getVideoPath() { return videoPath; }
    public void setSnapshotPath(String p) { snapshotPath = p; }
    public String getSnapshotPath() { return snapshotPath; }
    public void setVideo(TIMVideo v) { video = v; }
    public TIMVideo getVideoInfo() { return video; }
    public void setSnapshot(TIMSnapshot s) { snapshot = s; }
    public TIMSnapshot getSnapshotInfo() { return snapshot; }
    public TIMElemType getType() { return TIMElemType.Video; }

    void upload() throws IOException {
        if (videoPath != null && !videoPath.isEmpty()) {
            String id = TIMManager.store(videoPath);
            if (video == null) video = new TIMVideo();
            video.uuid = id;
        }
        if (snapshotPath != null && !snapshotPath.isEmpty()) {
            String id = TIMManager.store(snapshotPath);
            if (snapshot == null) snapshot = new TIMSnapshot();
            snapshot.uuid = id;
        }
    }
}
