/*
 * Finds hosts that accept TCP connections on port 2483 by appending 1 to 255 to a caller-given
 * address prefix and probing each address at the same time on a 20-thread pool with a 200 ms
 * connect timeout. Both portScanStart variants build the same list of reachable host strings; one
 * returns it and the other hands it to an IportScan listener. splashSearch uses the shared
 * instance's mIp and mIpList: it scans the given prefix first and, if that finds nothing, scans
 * the prefix taken from the Wi-Fi AP address.
 */
package com.mellatec.tittlex.trugolf.data;

import android.content.Context;

import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.UtilNetwork;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OpenPortScan {
	
	/**
	 * Created lazily by getInstance; mIp and mIpList live on this one instance, so what
	 * splashSearch finds can be read later through the getters.
	 */
	private static OpenPortScan mThis;
	private  String  mIp="";
	private  ArrayList<String> mIpList = new ArrayList<>();
	public static OpenPortScan getInstance(){
		if(mThis==null){
			mThis = new OpenPortScan();
		}
		return mThis;
	}
	/**
	   * Checks on the given executor whether a TCP connection to host:port can be made.
	   *
	   * @param host
	   *            the host name to check port at.
	   * @param port
	   *            the port number to check for availability
	   * @param timeout
	   *            the connect timeout in milliseconds
	   * @return a future yielding <tt>true</tt> if the port is open, or <tt>false</tt> if it is not.
	   */
	 
	public  static Future<Boolean> portIsOpen(ExecutorService _executor, final String host, final int port, final int timeout) {
	     // Each probe is a Callable on the caller's executor, so the pool size limits how many
	     // connects run at once; a refused connect, a timeout or any other exception all yield
	     // false.
	     return _executor.submit(new Callable<Boolean>() {
	         public Boolean call() {
	             try {
	                 Socket socket = new Socket();
	                 socket.connect(new InetSocketAddress(host, port), timeout);
	                 socket.close();
	                 return true;
	             } catch (Exception ex) {
	                 return false;
	             }
	         }
	     });
	 }
	 
	private void setmIp(String ip) {
		this.mIp = ip;
	}
	public String  getmIp() {
		return this.mIp;
	}
	public ArrayList<String> getmIpList() {
		return this.mIpList;
	}
	public  ArrayList<String> portScanStart(String url) {
		ArrayList<String> list = new ArrayList<String>();
		int THREAD_POOL_SIZE = 20;
		int timeout = 200;
		int port = 2483;
		ExecutorService es = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		Map<String, Future<Boolean>> portsAvailability = new HashMap<String, Future<Boolean>>();

		String host = "127.0.0.1";
		for (int i = 1;i<=255;i++) {
			host = url+i;
			portsAvailability.put(host, portIsOpen(es, host, port, timeout));
		}
		// After the loop host is url+"255", so mIp is the last address probed, not one that
		// answered.
		setmIp(host);
		// shutdown lets queued probes finish, and each get() below blocks until its probe ends;
		// the worst case is ceil(255/20) = 13 rounds of 200 ms, about 2.6 s.
		es.shutdown();
		int openPorts = 0;
		// HashMap order is unspecified, so the returned list is not in address order.
		for (Iterator i = portsAvailability.keySet().iterator(); i.hasNext(); ) {
		String hostName = (String)i.next();
		try {
		if (portsAvailability.get(hostName).get()) {
				list.add(hostName);
			System.out.println("ip:"+hostName);
		openPorts++;
		}
		} catch (InterruptedException e) { e.printStackTrace(); }
		 catch (ExecutionException e) { e.printStackTrace(); }
		}

		System.out.println("There are " + openPorts + " open ports on host " + host + " (probed with a timeout of " + timeout + "ms)");

		return list;
	}
	/**
	 * Runs the same scan as the returning variant and calls the listener on the calling thread
	 * once every probe has ended, so the caller is blocked just as long.
	 */
	public  void portScanStart(String url, IportScan listener) {
		ArrayList<String> list = new ArrayList<String>();
		int THREAD_POOL_SIZE = 20;
		int timeout = 200;
		int port = 2483;
		ExecutorService es = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		Map<String, Future<Boolean>> portsAvailability = new HashMap<String, Future<Boolean>>();

		String host = "127.0.0.1";
		for (int i = 1;i<=255;i++) {
			host = url+i;
			portsAvailability.put(host, portIsOpen(es, host, port, timeout));
		}
		setmIp(host);
		es.shutdown();
		int openPorts = 0;
		for (Iterator i = portsAvailability.keySet().iterator(); i.hasNext(); ) {
		String hostName = (String)i.next();
		try {
		if (portsAvailability.get(hostName).get()) {
				list.add(hostName);
			System.out.println("ip:"+hostName);
		openPorts++;
		}
		} catch (InterruptedException e) { e.printStackTrace(); }
		 catch (ExecutionException e) { e.printStackTrace(); }
		}

		System.out.println("There are " + openPorts + " open ports on host " + host + " (probed with a timeout of " + timeout + "ms)");
		
		listener.onResponse(list);
	}
	
	public interface  IportScan{
		void onResponse(ArrayList<String> list);
	}
	/**
	 * Scans the given subnet prefix; if nothing is found, scans the subnet of the Wi-Fi AP address.
	 */
	public void splashSearch(Context context, String _ip ){
		// An empty result or an exception here both fall through to the Wi-Fi attempt; a hit
		// returns at once with mIpList holding the found hosts.
		try {
			mIpList = portScanStart(_ip );

			String _maxIp = getmIp();

			if (mIpList.size() > 0) {
				LogMJS.e( "ip is e6 : " + _maxIp );
				return;
			}
			LogMJS.e( "ip is e6 : Error 1111" );
		} catch (Exception e) {
			e.printStackTrace();
			LogMJS.e( "ip is e6 : Error 2222" );
		}
		try {
			String hostAddress = UtilNetwork.getWifiApIPAddress( context );
			String ip = hostAddress.substring( 0, hostAddress.lastIndexOf(".") + 1 );
			mIpList = portScanStart( ip  );
			String _maxIp = getmIp();
			if (mIpList.size() > 0) {
				LogMJS.e( "ip is e6 : " + _maxIp );
				return;
			}
			// When the second scan also finds nothing, mIpList is that scan's empty list.
			LogMJS.e( "ip is e6 : Error 3333" );
		}catch (Exception e){
			e.printStackTrace();
			LogMJS.e( "ip is e6 : Error 4444" );
		}
	}

}
