/*
 * Serializable holder for one status file: its fileType (Utility.FILE_TYPE_IMAGE or
 * FILE_TYPE_VIDEO), path and name, so it can travel in a fragment's argument Bundle.
 */
package in.drarator.downloaderforwhatsappstatus.model;

import java.io.Serializable;

public class ModelStatus implements Serializable {
    public int fileType;
    public String filePath;
    public String fileName;
    /**
     * Starts false; the constructor leaves it untouched.
     */
    public boolean isDownloaded = false;

    public ModelStatus(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ModelStatus{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
