/*
 * A plain mutable holder that pairs a resource group name with its integer version. The
 * no-argument constructor leaves the name null and the version 0, to be filled through the
 * setters.
 */
package com.telrario.tianheiiapppay;

/**
 * js资源组信息
 * */
public class ResourceGroupInfo {
    //资源组名
    private String groupName;
    //资源组版本
    private int groupVersion;

    public ResourceGroupInfo(){

    }

    public ResourceGroupInfo(String groupName, int groupVersion){
        this.groupName = groupName;
        this.groupVersion = groupVersion;
    }
    public void setGroupName(String groupName){
        this.groupName=groupName;
    }
    public String getGroupName(){
        return groupName;
    }

    public void setGroupVersion(int groupVersion){
        this.groupVersion=groupVersion;
    }
    public int getGroupVersion(){
        return groupVersion;
    }
}
