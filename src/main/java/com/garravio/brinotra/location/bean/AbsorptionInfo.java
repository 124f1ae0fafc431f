package com.garravio.brinotra.location.bean;

/**
 * Function : 吸附信息 <br>
 */

public class AbsorptionInfo {
    private int floorID;
    private double[][] floorPath;
    private boolean isPathMatching;

    /**
     * @Title: getFloorID
     * @Params
     * @Description: 获取floorID
     * @Return: int
     */
    public int getFloorID() {
        return floorID;
    }

    /**
     * @Title: setFloorID
     * @Params floorID(int)
     * @Description: 设置floorID
     * @Return
     */
    public void setFloorID(int floorID) {
        this.floorID = floorID;
    }

    /**
     * @Title: getFloorPath
     * @Params
     * @Description: 获取楼层Path
     * @Return: double [][]
     */
    public double[][] getFloorPath() {
        return floorPath;
    }

    /**
     * @Title: setFloorPath
     * @Params floorPath(double[][])
     * @Description: 设置 FloorPath
     * @Return
     */
    public void setFloorPath(double[][] floorPath) {
        this.floorPath = floorPath;
    }

    /**
     * @Title: isPathMatching
     * @Params
     * @Description: 是否需要吸附
     * @Return: boolean
     */
    public boolean isPathMatching() {
        return isPathMatching;
    }

    /**
     * @Title: setPathMatching
     * @Params isPathMatching(boolean)
     * @Description: 设置是否需要吸附
     * @Return
     */
    public void setPathMatching(boolean isPathMatching) {
        this.isPathMatching = isPathMatching;
    }

}
