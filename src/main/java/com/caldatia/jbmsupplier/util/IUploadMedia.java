/*
 * Pairs a folder and a Media item with a byte buffer for sending the file in chunks. The
 * constructor leaves buffer null and bufferlen 0 until a chunk is filled in.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class IUploadMedia implements Serializable {
    
    private static final long serialVersionUID = 800001L;

    public int folderid; // 文件夹编号
    public String foldertype; // 媒体文件所属文件夹;
    public Media media; // 多媒体内容;
    public byte[] buffer;  //上传/下载多媒体文件的数据缓存;
    public int bufferlen; //多媒体文件数据缓存长度:如果=0,后续没有更多的数据;

    public IUploadMedia(int _folderid,String _foldertype, Media _media)
    {
        this.folderid = _folderid;
        this.foldertype = _foldertype;
        this.media = _media;
        this.bufferlen = 0;
    }
}
