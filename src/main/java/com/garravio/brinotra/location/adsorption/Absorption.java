/*
 * Snaps a raw indoor position onto the nearest stored path point of its floor. The instance absorb
 * methods look up the floor's point rows in a map keyed by floor id and pass them to the static
 * floorPathMatching. That method uses bsearch to find a starting index by x, then widens outward
 * to the nearest point. Both searches need each floor's rows sorted by ascending x, which
 * sortPathPoints produces in place.
 */
package com.garravio.brinotra.location.adsorption;

import com.garravio.brinotra.location.bean.AbsorptionInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class Absorption {
    private static Absorption mInstance = null;

    private Absorption() {
    }

    /**
     * @Title: getInstance
     * @Params
     * @Description: 单例模式实例化
     * @Return
     */
    public static Absorption getInstance() {
        // Returns the one shared instance, created on the first call that finds it null.
        if (mInstance == null) {
            synchronized (Absorption.class) {
                mInstance = new Absorption();
            }
        }
        return mInstance;
    }

    /**
     * @Title: absorb
     * @Params mPathHashMap,fid,outX,outY
     * @Description: 对外的一个 接口;
     * @Return 返回一个point 数据;
     */
    public double[] absorb(HashMap<Integer, AbsorptionInfo> mPathHashMap,
                              int fid, double outX, double outY) {
        // pt is null when the floor has no entry or has an empty path.
        double pt[] = getInstance().absorb(mPathHashMap,fid, new double[] {
                outX, outY });
        double x,y;
        // The snapped point is kept only when both coordinates are strictly positive, so pt = {0,
        // 5} returns the raw (outX, outY), just as a missing path does.
        if (pt != null && pt[0] > 0 && pt[1] > 0) {
            x=(pt[0]);
            y=(pt[1]);
        } else {
            x=(outX);
            y=(outY);
        }
        return new double[] {x,y};
    }

    /**
     * @Title: absorb
     * @Params mAdsorptionInfoMap,fid,outXY
     * @Description: 内部进行计算;
     * @Return 吸附计算出来 point[2]
     */
    public double[] absorb(HashMap<Integer, AbsorptionInfo> mAdsorptionInfoMap,
            int fid, double outXY[]) {
        // pov is 1, so the result is exactly the nearest path point with no blending. outXY needs
        // at least two entries.
        double[][] path = getFloorPathPoints(fid, mAdsorptionInfoMap);
            if(path!=null)
            return floorPathMatching(path, outXY[0], outXY[1], 1);
            else 
                return null;
    }

    /**
     * @Title: getFloorPathPoints
     * @Params floorId(int) pointsMap(HashMap<Integer,AbsorptionInfo>)
     * @Description: 获取楼层数据，返回的值是个二维数组
     * @Return 返回楼层数据
     */
    private double[][] getFloorPathPoints(int floorId,
            HashMap<Integer, AbsorptionInfo> pointsMap) {

        // Null when pointsMap has no entry for floorId or its path has no points; absorb turns
        // that into a null result.
        AbsorptionInfo fPoints = pointsMap.get(floorId);
        if (fPoints != null) {
            if (fPoints.getFloorPath().length > 0) {
                return fPoints.getFloorPath();
            }
        }
        return null;
    }

    /**
     * @Title:InputStreamTOString
     * @Params: InputStream---->in
     * @Description: 将inputStream数据读成字符串
     * @Return
     */
    public static String InputStreamTOString(InputStream in) throws Exception {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();// 在内存上直接开辟一个输出流
        byte[] data = new byte[1024];// 利用buffer来读取数据
        int count = -1;

        // Reads chunks of up to 1024 bytes until read reports end of stream. The stream is left
        // open for the caller.
        while ((count = in.read(data, 0, 1024)) != -1) {

            outStream.write(data, 0, count);// 直接将数据写入在内存上开辟的输出流
        }
        // No charset is passed, so the platform default decodes the bytes.
        return new String(outStream.toByteArray());// 转出字符串
    }

    /**
     * @Title: bsearch
     * @Params path(double [][]) left(int)right(int)x0(double)
     * @Description: 二分查找，找到x最靠近x0的那个点的下标
     * @Return: int
     */
    public static int bsearch(double[][] path, int left, int right, double x0) {
        // Needs path sorted by ascending x and left <= right. For x values {1,3,5,7} and x0 = 4:
        // middle 1 (x 3) narrows the range to [2,3], middle 2 (x 5) narrows it to [2,2], and the
        // result is 2.
        if (left == right)
            return left;
        double x1;
        int middle = (left + right) / 2;// 中间位置
        x1 = path[middle][0];
        if (x1 == x0) {// 正好位于中间位置
            left = middle;
        } else if (x1 > x0) {
            left = bsearch(path, left, middle, x0);// 在左边子序列中查找
        } else {
            left = bsearch(path, middle + 1, right, x0);// 在右边子序列中查找
        }
        return left;
    }
    /**
     * @Title: floorPathMatching
     * @Params: floorPath(double [][])
     * @Description: 根据楼层points进行路径吸附
     * @Return
     */
    public static double[] floorPathMatching(double[][] floorPath, double x0,
            double y0, double pov) {
        int left = 0, right = floorPath.length - 1;
        double[] newXy=new double[2];
        int i = bsearch(floorPath, left, right, x0);
        double minDistance = Double.MAX_VALUE;
        double minDistance2 = Double.MAX_VALUE;
        double distance2 = Double.MAX_VALUE;
        int nearest = -1;
        // Scans right from the bsearch index. Since x only grows, once the x gap alone exceeds the
        // best distance found, no later point can be nearer, and the loop stops.
        for (int j = i; j <= floorPath.length - 1; j++) {
            double xdis = Math.abs(x0 - floorPath[j][0]);
            if (xdis > minDistance2)
                // 向右扩展，有序
                break;
            // minDistance holds the squared distance for comparing. minDistance2 holds its root
            // for the x-gap test. On a tie the point found first is kept.
            distance2 = Math.pow((x0 - floorPath[j][0]), 2)
                    + Math.pow((y0 - floorPath[j][1]), 2);
            if (distance2 < minDistance) {
                nearest = j;
                minDistance = distance2;
                minDistance2 = Math.sqrt(minDistance);
            }
        }
        // Runs the same pruned scan leftward. With points (1,1),(3,2),(5,0),(7,4) and input (4,1),
        // bsearch gives 2. (5,0) scores 2 with root about 1.41. (7,4) ends the right scan with gap
        // 3. (3,2) ties and is not taken, and (1,1) ends the left scan.
        for (int j = i - 1; j >= 0; j--) {
            double xdis = Math.abs(x0 - floorPath[j][0]);
            if (xdis > minDistance2)
                break;
            distance2 = Math.pow((x0 - floorPath[j][0]), 2)
                    + Math.pow((y0 - floorPath[j][1]), 2);
            if (distance2 < minDistance) {
                nearest = j;
                minDistance = distance2;
                minDistance2 = Math.sqrt(minDistance);
            }
        }
        double x = floorPath[nearest][0], y = floorPath[nearest][1];
        // pov is clamped to [0, 1]. A value of 1 gives the path point and 0 gives the input; 0.5
        // turns the example above into (4.5, 0.5).
        pov = Math.max(0, Math.min(1, pov));
        newXy[0]=x * pov + (1 - pov) * x0;
        newXy[1]=y * pov + (1 - pov) * y0;
        return newXy;
    }

    /**
     * @Title: sortPathPoints
     * @Params: double [][]
     * @Description: 冒泡排序，需要的话自己用
     * @Return: double [][]
     */
    public static double[][] sortPathPoints(double[][] pathPoint) {
        // Bubble sort by ascending x that moves whole rows through the two-slot temp. It changes
        // pathPoint in place and returns the same array. Rows with equal x keep their order.
        double temp[] = new double[2];
        for (int i = 0; i < pathPoint.length; i++) {
            for (int j = 0; j < pathPoint.length - i - 1; j++) {
                if (pathPoint[j][0] > pathPoint[j + 1][0]) {

                    for (int k = 0; k < pathPoint[j + 1].length; k++) {
                        temp[k] = pathPoint[j][k];
                        pathPoint[j][k] = pathPoint[j + 1][k];
                        pathPoint[j + 1][k] = temp[k];
                    }
                }
            }
        }
        return pathPoint;
    }
   
      /**
       * @Title: isPathMatching 
       * @Params floorId(int) pointsMap(HashMap<Integer,AbsorptionInfo>) 
       * @Description: 判断当前楼层是否需要做吸附
       * @Return boolean 
       */
     
     private boolean isPathMatching(int floorId,
                 HashMap<Integer, AbsorptionInfo> pointsMap) {
         // Expects pointsMap to hold an entry for floorId.
         return pointsMap.get(floorId).isPathMatching();
     }
     
}
