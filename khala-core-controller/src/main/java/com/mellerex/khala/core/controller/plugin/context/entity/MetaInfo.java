package com.mellerex.khala.core.controller.plugin.context.entity;

/**
 * @ClassName: MetaInfo
 * @Description: 元数据，存放依赖包一致性验证信息
 */
public class MetaInfo {

    /**
     * @Fields consistendIdentity : 一致性验证
     */
    private String consistendIdentity;

    /**
     * @Fields resourceSize : 依赖资源总大小
     */
    private long resourceSize = 0;

    /**
     * @Fields resourceFileNum : 依赖资源文件数
     */
    private int resourceFileNum = 0;

    /**
     * @Fields status : 状态码
     */
    private int status;

    /**
     * @Title: getConsistendIdentity
     * @Description: 获取一致性验证
     * @return the consistendIdentity
     */
    public String getConsistendIdentity() {
        // Null until setConsistendIdentity is called, because no constructor or default sets it.
        return consistendIdentity;
    }

    /**
     * @Title: setConsistendIdentity
     * @Description: 设置一致性验证
     * @param consistendIdentity the consistendIdentity to set
     */
    public void setConsistendIdentity(String consistendIdentity) {
        this.consistendIdentity = consistendIdentity;
    }

    /**
     * @Title: getStatus
     * @Description: 获取状态码
     * @return the status
     */
    public int getStatus() {
        // Defaults to 0 until setStatus is called.
        return status;
    }

    /**
     * @Title: setStatus
     * @Description: 设置状态码
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @Title: getResourceSize
     * @Description: 获取依赖资源总大小
     * @return the resourceSize
     */
    public long getResourceSize() {
        // Starts at 0 and is stored exactly as set, with no accumulation or range check here.
        return resourceSize;
    }

    /**
     * @Title: setResourceSize
     * @Description: 设置依赖资源总大小
     * @param resourceSize the resourceSize to set
     */
    public void setResourceSize(long resourceSize) {
        this.resourceSize = resourceSize;
    }

    /**
     * @Title: getResourceFileNum
     * @Description: 获取依赖资源文件数
     * @return the resourceFileNum
     */
    public int getResourceFileNum() {
        return resourceFileNum;
    }

    /**
     * @Title: setResourceFileNum
     * @Description: 设置依赖资源文件数
     * @param resourceFileNum the resourceFileNum to set
     */
    public void setResourceFileNum(int resourceFileNum) {
        // The file count is an int while the total size is a long, so only the size field can hold
        // values beyond the int range.
        this.resourceFileNum = resourceFileNum;
    }


}
