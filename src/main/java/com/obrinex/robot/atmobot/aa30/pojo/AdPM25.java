/*
 * Holds one PM2.5 and one PM10 reading and maps them to a display value and a level, both chosen
 * by the account's area code. For KR the PM10 reading drives both methods; for JP and every other
 * area PM2.5 is used, each area with its own cut-offs. The area is read from RobotSdk on every
 * call, so results follow the current account.
 */
package com.obrinex.robot.atmobot.aa30.pojo;

import com.obrinex.robot.api.RobotSdk;

public class AdPM25
{
    private int pm25;

    private int pm10;

    public AdPM25(int pm25,int pm10)
    {
        this.pm25=pm25;
        this.pm10=pm10;
    }

    public int getPm10()
    {
        return pm10;
    }

    public int getPm25()
    {

        return pm25;
    }

    public String getPmByArea()
    {
        String country= RobotSdk.getAccount().getArea();
        // Calling equalsIgnoreCase on the literal tolerates a null area, which falls to the PM2.5
        // branch.
        if("KR".equalsIgnoreCase(country))
        {
            return String.valueOf(pm10);
        }else
        {
            return String.valueOf(pm25);
        }
    }

    // Air quality level "1".."4" by area; a higher level means a higher concentration
    public String getValByArea()
    {
        String country= RobotSdk.getAccount().getArea();
        // JP cut-offs on pm25 are 15, 35 and 70 inclusive: 35 gives 2, 36 gives 3.
        if("JP".equalsIgnoreCase(country))
        {
            if(pm25<=15)
            {
                return "1";
            }else if(pm25<=35)
            {
                return "2";
            }else if(pm25<=70)
            {
                return "3";
            }else
            {
                return "4";
            }
        }else if("KR".equalsIgnoreCase(country))
        {
            // KR cut-offs on pm10 are 15, 35 and 75 inclusive: 80 gives 4.
            if(pm10<=15)
            {
                return "1";
            }else if(pm10<=35)
            {
                return "2";
            }else if(pm10<=75)
            {
                return "3";
            }else
            {
                return "4";
            }
        }else
        {
            //pm25
            if(pm25<=35)
            {
                return "1";
            }else if(pm25<=75)
            {
                return "2";
            }else if(pm25<=115)
            {
                return "3";
            }else
            {
                return "4";
            }
        }
    }

    public void setPm10(int pm10)
    {
        this.pm10 = pm10;
    }

    public void setPm25(int pm25)
    {
        this.pm25 = pm25;
    }
}
