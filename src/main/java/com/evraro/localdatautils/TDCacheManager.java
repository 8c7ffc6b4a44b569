package com.evraro.localdatautils;

import android.content.Context;

import com.evraro.json.TDCar;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Utility class for saving and retrieving Cars,Areas and Test Drive Sources from Cache (SQLite DB)
 * 
 *
 */
public class TDCacheManager {

	/**
	 * Each connector is created lazily on first use and then reused. The context is only used for
	 * that first creation.
	 */
	private TcSourceDB sourceConnector;
	private TDCarsDB mCarsConnector;
	private TDAreasDB mAreasConnector;
	private TcDriversDB mDriversConnector;
	private TdConsultantsDB mConsultantsConnector;
	
	/**
	 * Gets a map of all available Lead sources for Test Drive from cache.
	 * 
	 * @param context
	 * 		Application Context
	 * @return
	 * 		Nested map of Sources.
	 */
	public LinkedHashMap<String, LinkedHashMap<String, String>> getSourceMap(Context context)
	{
		if(sourceConnector==null)
			sourceConnector=new TcSourceDB(context);
		// Each call opens the connector before using it, so the methods can be called in any
		// order.
		sourceConnector.openWritable();
		return sourceConnector.getSourcesGroupedByMake();
	}
	
	/**
	 * Gets a map of all Test Drive cars available on cache
	 * 
	 * @param context
	 * 		Application Context
	 * @param criteria
	 * 		Criteria to query results from cache. Null criteria results in all cars cached.
	 * @return
	 * 		Map of TDCars matching criteria.
	 */
	public LinkedHashMap<String, TDCar> getCarMap(Context context,TDCar criteria)
	{
		if(mCarsConnector==null)
			mCarsConnector=new TDCarsDB(context);
		mCarsConnector.openWritable();
		// Returns null when no car matches.
		return mCarsConnector.queryCars(criteria);
	}
	
	/**
	 * Gets a map of areas available for Test Drive
	 * 
	 * @param context
	 * 		Application Context
	 * @param criteria
	 * 		Criteria to query, providing null results in all areas available
	 * @return
	 * 		All areas matching criteria
	 */
	public LinkedHashMap<String, String> getAreaMap(Context context,String criteria)
	{
		if(mAreasConnector==null)
			mAreasConnector=new TDAreasDB(context);
		mAreasConnector.openWritable();
		// Returns null when no area matches the criteria.
		return mAreasConnector.queryAreas(criteria);
	}
	
	/**
	 * Save cars available for Test Drive
	 * 
	 * @param context
	 * 		Application Context
	 * @param cars
	 * 		Map of TDCars to be saved to cache.
	 */
	public void saveCars(Context context,LinkedHashMap<String, TDCar> cars)
	{
		if(mCarsConnector==null)
			mCarsConnector=new TDCarsDB(context);
		mCarsConnector.openWritable();
		// Replaces every cached car. Cars that are not in the given map are removed.
		mCarsConnector.insertCars(cars);
	}
	
	/**
	 * Save areas available for TD
	 * 
	 * @param context
	 * 		Application Context
	 * @param areas
	 * 		Map of areas to be saved to cache
	 * @param locationId
	 * 		Location of areas. Any area saved will belong to this location
	 */
	public void saveAreas(Context context,LinkedHashMap<String, String> areas,String locationId )
	{
		if(mAreasConnector==null)
			mAreasConnector=new TDAreasDB(context);
		mAreasConnector.openWritable();
		// Replaces all cached areas, not only the areas of locationId.
		mAreasConnector.insertAreas(areas,locationId);
	}
	
	/**
	 * Save Test Drive Sources to SQLite DB
	 * @param context
	 * 		Application Context
	 * @param TDSourceList
	 * 		List of Lds Sources to be saved
	 */
	public void saveSources(Context context,List<Object> TDSourceList)
	{
		if(sourceConnector==null)
			sourceConnector=new TcSourceDB(context);
		sourceConnector.openWritable();
		// Passes the list through unchanged. Element types are checked by TcSourceDB.
		sourceConnector.insertSources(TDSourceList);
	}
	
	/**
	 * Gets a map of available drivers
	 * 
	 * @param context
	 * 		Application Context
	 * @return
	 * 		Map of all TD Drivers available
	 */
	public LinkedHashMap<String, String> getDriverMap(Context context)
	{
		if(mDriversConnector==null)
			mDriversConnector=new TcDriversDB(context);
		mDriversConnector.openWritable();
		return mDriversConnector.getDrivers();
	}
	
	/**
	 * Gets a map of available TD Consultants for a particular branch Id
	 * 
	 * @param context
	 * 		Application Context
	 * @param branchId
	 * 		Id of branch
	 * @return
	 * 		Map of TD Consultants
	 */
	public LinkedHashMap<String, String> getConsultantMap(Context context,String branchId)
	{
		if(mConsultantsConnector==null)
			mConsultantsConnector=new TdConsultantsDB(context);
		mConsultantsConnector.openWritable();
		// Looks up consultants for the given branch.
		return mConsultantsConnector.getConsultants(branchId);
	}
	
	/**
	 * Saves a map of consultants available for TD
	 * 
	 * @param context
	 * 		Application Context
	 * @param drivers
	 * 		Consultants to be saved to cache
	 */
	public void saveConsultants(Context context,LinkedHashMap<String, String> drivers)
	{
		if(mConsultantsConnector==null)
			mConsultantsConnector=new TdConsultantsDB(context);
		mConsultantsConnector.openWritable();
		mConsultantsConnector.insertConsultants(drivers);
	}
	
	/**
	 * Saves a map of drivers available of TD
	 * 
	 * @param context
	 * 		Application Context
	 * @param drivers
	 * 		Drivers to be saved to cache
	 */
	public void saveDrivers(Context context,LinkedHashMap<String, String> drivers)
	{
		if(mDriversConnector==null)
			mDriversConnector=new TcDriversDB(context);
		mDriversConnector.openWritable();
		mDriversConnector.insertDrivers(drivers);
	}
}
