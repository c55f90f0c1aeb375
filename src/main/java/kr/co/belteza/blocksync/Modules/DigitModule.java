/*
 * Formats doubles as decimal strings. applyDigit parses strings first, then routes to
 * getdoubleRound_0_n_f with Constants.sDigit or a given digit count. getdoubleRoundDown and
 * getdoubleRound instead round through BigDecimal and pad with DecimalFormat. All return "NaN" or
 * "infinity" for non-finite input.
 */
package kr.co.belteza.blocksync.Modules;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import kr.co.belteza.blocksync.Common.Constants;

public class DigitModule {

	public static String applyDigit(double value)
	{
		String ret = getdoubleRound_0_n_f(Constants.sDigit,value);
		return ret;
	}
	public static String applyDigit(String value)
	{
		double dVal = 0.00;
		try
		{
			value.trim();
			// Any parse failure, null value included, gives 0.00; for example applyDigit(3, "abc")
			// returns "0.00".
			dVal = Double.parseDouble(value);
		}
		catch(Exception ex)
		{
			dVal = 0.00;
		}
		String ret = getdoubleRound_0_n_f(Constants.sDigit,dVal);
		return ret;
	}
	
	public static String applyDigit(int dig,double value)
	{
		String ret = getdoubleRound_0_n_f(dig, value);
		return ret;
	}
	
	public static String applyDigit(int dig,String value)
	{
		double dVal = 0.00;
		try
		{
			value.trim();
			dVal = Double.parseDouble(value);
		}
		catch(Exception ex)
		{
			dVal = 0.00;
		}
		String ret = getdoubleRound_0_n_f(dig,dVal);
		return ret;
	}
	
	/**
	 * Round - Down
	 * */
	public static String getdoubleRoundDown(int digit,double value)
	{
		if(Double.isNaN(value) == true || Double.isInfinite(value) == true)
		{
			if(Double.isNaN(value))
				return "NaN";
			else if(Double.isInfinite(value))
				return "infinity";
		}
		
        // value + "" hands BigDecimal the double's shortest text, so 2.345 is seen as 2.345 rather
        // than its binary expansion; FLOOR goes toward negative infinity, so -1.25 at one digit
        // gives -1.3.
        BigDecimal bd = new BigDecimal(value + ""); 
        String retstring = "";
        bd = bd.setScale(digit, RoundingMode.FLOOR);
        double retval = Double.parseDouble(bd.toString());

        // With digit 0 the double's own text is returned, so 3.7 becomes "3.0".
        if(digit == 0)
			retstring = retval+"";
		else
		{
			// digit 3 builds the pattern "0.000", forcing exactly three decimals.
			String format = "0";
			for(int i=0;i<digit;i++)
			{
				if(i == 0)
					format += ".0";
				else
					format += "0";
			}
			
			retstring = new DecimalFormat(format).format(retval);
		}
		return retstring;
	}
	
	/**
	 * Round - Half up
	 * */
	public static String getdoubleRound(int digit,double value)
	{
		if(Double.isNaN(value) == true || Double.isInfinite(value) == true)
		{
			if(Double.isNaN(value))
				return "NaN";
			else if(Double.isInfinite(value))
				return "infinity";
		}
		
        BigDecimal bd = new BigDecimal(value + ""); 
        String retstring = "";
        // HALF_UP on the decimal text: 2.345 at two digits gives 2.35.
        bd = bd.setScale(digit, RoundingMode.HALF_UP);
        double retval = Double.parseDouble(bd.toString());

		if(digit == 0)
			retstring = retval+"";
		else
		{
			String format = "0";
			for(int i=0;i<digit;i++)
			{
				if(i == 0)
					format += ".0";
				else
					format += "0";
			}
			
			retstring = new DecimalFormat(format).format(retval);
		}
		return retstring;
	}
	
	/**
	 * One decimal place when digit is 1, otherwise two.
	 * */
	public static String getdoubleRound_0_n_f(int digit,double value)
	{

		if(Double.isNaN(value) == true|| Double.isInfinite(value) == true)
		{
			if(Double.isNaN(value))
				return "NaN";
			else if(Double.isInfinite(value))
				return "infinity";
		}
		
		// String.format uses the default locale, so the separator can be a comma; 2.46 with digit
		// 1 gives "2.5", and every other digit count uses two places.
		if(digit == 1)
			return (String.format("%.1f",value));
		else
			return(String.format("%.2f",value));
		
	}

}
