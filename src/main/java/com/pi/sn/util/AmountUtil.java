package com.pi.sn.util;

import java.math.BigDecimal;

public class AmountUtil  {
    /**
     * 加法
     * @param v1
     * @param v2
     * @return
     */
    public static BigDecimal add(double v1,double v2){
    	BigDecimal b1 = valueOfBigDecimal(v1);
        BigDecimal b2 = valueOfBigDecimal(v2);
        return b1.add(b2);
    }
    /**
     * 减法
     * @param v1
     * @param v2
     * @return
     */
    public static BigDecimal subtract(double v1,double v2){
    	BigDecimal b1 = valueOfBigDecimal(v1);
        BigDecimal b2 = valueOfBigDecimal(v2);
        return b1.subtract(b2);
    }
    /**
     * 减法
     * @param v1
     * @param v2
     * @return
     */
    public static BigDecimal subtract(BigDecimal v1,BigDecimal v2){
    	// A null v2 returns v1 unchanged, which may itself be null. A null v1 counts as zero, so
    	// (null, 5) gives -5.
    	if(v2!=null){
    		if(v1==null){
    			v1 = new BigDecimal(0).subtract(v2);
    		}else{
    			v1=v1.subtract(v2);
    		}
    	}
    	return v1;
    }
    /**
     * 乘法
     * @param v1
     * @param v2
     * @return
     */
    public static BigDecimal multiply(double v1,double v2){
    	BigDecimal b1 = valueOfBigDecimal(v1);
        BigDecimal b2 = valueOfBigDecimal(v2);
        return b1.multiply(b2);
    }
    /**
     * 除法 小数位数10，向上取整
     * @param v1
     * @param v2
     * @return
     */
    public static BigDecimal divide(double v1,double v2){
    	BigDecimal b1 = valueOfBigDecimal(v1);
        BigDecimal b2 = valueOfBigDecimal(v2);
        // Keeps 10 decimal places, rounding toward positive infinity: 1/3 gives 0.3333333334. A
        // zero divisor throws ArithmeticException.
        return b1.divide(b2, 10, BigDecimal.ROUND_CEILING);
    }
    
    public static int compareTo(double v1,double v2){
    	BigDecimal b1 = valueOfBigDecimal(v1);
        BigDecimal b2 = valueOfBigDecimal(v2);
        // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare as equal.
        return b1.compareTo(b2);
    }
    /**
     * 求和，忽略null
     * @param bigDecimals
     * @return
     */
    public static BigDecimal sum(BigDecimal ...bigDecimals){
    	
    	// Null entries are skipped. A null or empty argument list returns 0.
    	BigDecimal bigDecimal = new BigDecimal(0);
    	if(bigDecimals!=null&&bigDecimals.length>0){
        	for(BigDecimal b : bigDecimals){
        		if(b!=null){
        			bigDecimal= bigDecimal.add(b);
        		}
        	}
        	return bigDecimal;
    	}else
    		return bigDecimal;
    }
    public static BigDecimal valueOfBigDecimal(double v1){
    	return  BigDecimal.valueOf(v1);
    }
    
    /**
     * 将分转换为元
     * @param fen 分
     * @return 元
     */
    public static BigDecimal fenToYuan(String fen){
    	// Dividing by 100 always terminates, so no rounding mode is needed: "1234" gives 12.34. A
    	// null or non-numeric string throws.
    	return new BigDecimal(fen).divide(valueOfBigDecimal(100));
    }
    /**
     * 将元转换为分<br>
     * 按四舍五入转换
     * @param yuan 元
     * @return 分
     */
    public static String yuanToFen(BigDecimal yuan){
    	 // Rounded half up to whole fen: 12.34 yuan gives "1234", 0.125 yuan gives "13".
    	 BigDecimal amount = new BigDecimal(100).multiply(yuan);
    	 return String.valueOf(amount.setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
    }
    /**
     * 判断金额合法性
     * 大于等于零
     * @param money
     * @return true valid false invalid
     */
    public static  boolean valiMoney(BigDecimal money){
    	boolean valid = false;
    	// Null counts as invalid; zero counts as valid.
    	if(money!=null){
    		int res = money.compareTo(new BigDecimal(0));
			if(res>=0){//金额>=零
				valid = true;
			}
    	}
    	return valid;
    } 
    /**
     * 四舍五入
     * @return
     */
    public static BigDecimal roundHalfUp(BigDecimal money){
      // Null in, null out. Two decimals: 0.1 gives 0.10.
      return  money!=null?money.setScale(2, BigDecimal.ROUND_HALF_UP):null;
    }
    /**
     * 判断两数是否相等
     */
    public static boolean equals(BigDecimal first,BigDecimal second){
    	// Both values are rounded to two places before comparing. If either is null the result is
    	// false, even when both are null.
    	return first!=null&&second!=null? roundHalfUp(first).equals(roundHalfUp(second)):false;
    }
}
