/*
 * Holds one set of vehicle diagnostic readings as strings, covering engine speed, temperatures,
 * pressures, throttle position, trip distance and remaining fuel. Each getter and setter reads or
 * writes one field with no parsing or unit handling. Callers convert the text themselves.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class OBDInfo implements Serializable
{
	/**
	 * Every reading starts as the string "0", not null, so a field that was never set cannot be
	 * told apart from a real zero reading. A setter can still store null.
	 */
	private String EngineRPM="0";//发动机转速
	private String Identifications="0";//车辆识别码
	private String CoolantTemperature="0";//发动机冷却液温度
	private String FuelConsumption="0";//汽车燃油消耗率
	private String IntakeAirTemperature="0";//进气温度
	private String FuelPressure="0";//燃油压力
	private String AirPressure="0";//大气压力
	private String InairPressure="0";//进气歧管压力
	private String AirFlow="0";//空气质量
	private String ThrottlePosition="0";//节气门绝对位置
	private String SingleOdometers="0";//单次行驶里程
	private String FuelLeft="0";//剩余油量
	
	public String getAirFlow()
	{
		return AirFlow;
	}
	public void setAirFlow(String airFlow)
	{
		// The fields start with a capital letter, so the setter assigns without "this". The
		// parameter name differs in case, so it does not shadow the field.
		AirFlow = airFlow;
	}
	public String getAirPressure()
	{
		return AirPressure;
	}
	public void setAirPressure(String airPressure)
	{
		AirPressure = airPressure;
	}
	public String getCoolantTemperature()
	{
		return CoolantTemperature;
	}
	public void setCoolantTemperature(String coolantTemperature)
	{
		CoolantTemperature = coolantTemperature;
	}
	public String getEngineRPM()
	{
		return EngineRPM;
	}
	public void setEngineRPM(String engineRPM)
	{
		EngineRPM = engineRPM;
	}
	public String getFuelConsumption()
	{
		return FuelConsumption;
	}
	public void setFuelConsumption(String fuelConsumption)
	{
		FuelConsumption = fuelConsumption;
	}
	public String getFuelLeft()
	{
		return FuelLeft;
	}
	public void setFuelLeft(String fuelLeft)
	{
		FuelLeft = fuelLeft;
	}
	public String getFuelPressure()
	{
		return FuelPressure;
	}
	public void setFuelPressure(String fuelPressure)
	{
		FuelPressure = fuelPressure;
	}
	public String getIdentifications()
	{
		return Identifications;
	}
	public void setIdentifications(String identifications)
	{
		Identifications = identifications;
	}
	public String getInairPressure()
	{
		return InairPressure;
	}
	public void setInairPressure(String inairPressure)
	{
		InairPressure = inairPressure;
	}
	public String getIntakeAirTemperature()
	{
		return IntakeAirTemperature;
	}
	public void setIntakeAirTemperature(String intakeAirTemperature)
	{
		IntakeAirTemperature = intakeAirTemperature;
	}
	public String getSingleOdometers()
	{
		return SingleOdometers;
	}
	public void setSingleOdometers(String singleOdometers)
	{
		SingleOdometers = singleOdometers;
	}
}
