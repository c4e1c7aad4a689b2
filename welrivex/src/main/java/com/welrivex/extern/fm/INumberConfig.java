package com.welrivex.extern.fm;

import java.util.List;

/** 
 * Phone email num config api interface
 * 
 */
public interface INumberConfig 
{
    /** 
     * 
     * Add Method
     * 
     * @param numInfo
     * @return int
     */
    int numberAdd(NumberInfoModel numInfo);

    /** 
     * 
     * Modify Method
     * 
     * @param numInfo
     * @return int
     */
    int numberMod(NumberInfoModel numInfo);

    /** 
     * 
     * Remove Method
     * 
     * @param numInfo
     * @return int
     */
    int numberRmv(NumberInfoModel numInfo);

    /** 
     * 
     * Seach Method
     * 
     * @param numInfo
     * @return NumberInfoModel
     */
    NumberInfoModel numberSeach(NumberInfoModel numInfo);

    /** 
     * 
     * SeachList Method
     * 
     * @param numInfo
     * @return List<NumberInfoModel>
     */
    List<NumberInfoModel> numberSeachList(NumberInfoModel numInfo);
}
