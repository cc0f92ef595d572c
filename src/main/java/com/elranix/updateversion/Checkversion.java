/*
 * Reads the server's version descriptor: a JSON array fetched by HTTP GET from a fixed URL and
 * decoded as GB2312, whose first object carries verCode, verName and updatememo. getServerVer
 * stores these in the public fields, and checkversion compares them with the code given to the
 * constructor. getServerVerInf returns the same values in a list without touching the fields. Both
 * make a blocking network call, so the calling thread waits for the server.
 */
package com.elranix.updateversion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Checkversion {
	/**
	 * -1 marks an unknown code; newVerCode stays -1 until getServerVer succeeds.
	 */
	public int oldVerCode=-1;
	public int newVerCode=-1;
	public String newVerName;
	public String updatememo;
	public Checkversion(int oldversion){
         this.oldVerCode= oldversion;
	}
	/**
	 * True only when the server code is strictly greater. If the fetch fails, newVerCode keeps its
	 * earlier value (-1 at first), so with a non-negative old code the result is false.
	 */
	public boolean checkversion(){
            boolean trf=false;
            getServerVer();
            if(this.oldVerCode<this.newVerCode){
            	trf=true;
            }
            return trf;
	}
	
	public String getUpdatememo(){
		return this.updatememo;
	}
	
	public  boolean getServerVer() { 
        try { 
            URL url = new URL( "http://203.0.113.10:8888/AndroidWebservice/download/signfor_ver.json");//路径，在服务器上与android对应的json的url 
            HttpURLConnection httpConnection =(HttpURLConnection) url.openConnection();           
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            InputStreamReader inputstreamreader = new InputStreamReader(httpConnection.getInputStream(), "GB2312") ;
            BufferedReader bReader= new BufferedReader(inputstreamreader);
            // Only the first line is read, so the whole JSON array must sit on one line.
            String vers = bReader.readLine();
            bReader.close();
            httpConnection.disconnect();
            JSONArray array = new JSONArray(vers);
            JSONObject jsonObj = array.getJSONObject(0);
            // verCode arrives as a string and is parsed. A non-numeric value throws before any
            // field is set, and the catch returns false with all three fields unchanged.
            this.newVerCode =Integer.parseInt(jsonObj.getString("verCode"));
            this.newVerName = jsonObj.getString("verName");
            this.updatememo = jsonObj.getString("updatememo");
        } catch (Exception e) {             
            e.printStackTrace();
            return false; 
        } 
        return true; 
    } 
	
	/**
	 * Returns [Integer verCode, String verName, String updatememo] in that order, or null if the
	 * request, the parse or any key lookup fails. Callers index into the list by position.
	 */
	public List getServerVerInf(){
		int l_newVerCode;
		String l_newVerName;
		String l_updatememo;
        List list=new ArrayList();
	    try { 
            URL url = new URL( "http://203.0.113.10:8888/AndroidWebservice/download/signfor_ver.json");//路径，在服务器上与android对应的json的url 
            HttpURLConnection httpConnection =(HttpURLConnection) url.openConnection();           
             httpConnection.setDoInput(true);
             httpConnection.setDoOutput(true);
             httpConnection.setRequestMethod("GET");
             httpConnection.connect();
             InputStreamReader inputstreamreader = new InputStreamReader(httpConnection.getInputStream(), "GB2312") ;
             BufferedReader bReader= new BufferedReader(inputstreamreader);
             String vers = bReader.readLine();
             bReader.close();
             httpConnection.disconnect();
             JSONArray array = new JSONArray(vers);
             JSONObject jsonObj = array.getJSONObject(0);
            l_newVerCode =Integer.parseInt(jsonObj.getString("verCode"));
            l_newVerName = jsonObj.getString("verName");
            l_updatememo = jsonObj.getString("updatememo");
        } catch (Exception e) { 
         e.printStackTrace();
         return null; 
        } 
        list.add(l_newVerCode);
        list.add(l_newVerName);
        list.add(l_updatememo);
        return list; 

	}
	
	
}
