package com.ue.oa.user.dao;

import com.ue.oa.http.FileInfo;

import java.util.List;

/**
 * 下载用到文件接口
 *
 */
public interface FilesDAO {

    /**
     * 插入文件
     *
     * @param fileInfo
     */
    void insertFile(FileInfo fileInfo);

    /**
     * 删除文件
     *
     * @param path
     */
    void deleteFile(String path);

    /**
     * 跟新文件
     *
     * @param path
     * @param finished
     */
    void updateFile(String path, long finished);

    /**
     * 查询文件
     *
     * @param path
     * @return
     */
    List<FileInfo> getFiles(String path);

    /**
     * 判断是否存在该文件
     *
     * @param path
     * @return
     */
    boolean isExists(String path);

}
