/*
 * Runs a campus Wi-Fi auto-login screen. On creation it reads the stored account, password and
 * save flag through MySub, and sends the user to net_pass when the account length is neither 6 nor
 * 9. Otherwise a background thread turns Wi-Fi on and, unless the device IP already starts with
 * 163.13., joins the open tku network. It then waits for a usable gateway, maps the gateway's
 * third octet to one of three campuses and posts the credentials to that campus's login CGI,
 * trying up to 50 times. The thread updates the screen only through runOnUiThread and shares
 * campus, strIPAddress, strGateway and the status flags with the button listeners, each of which
 * interrupts the thread before finishing; fid decides whether onDestroy still submits tmpurl.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class net extends Activity {
	Button btnClear,btnLogout,btnCloseWifi;
	TextView textView1, textStatus, textView3;
    WifiManager wifi; 
    WifiConfiguration config;
    WifiInfo info;
    Thread thread;
    ListView listView1;
    /**
     * log_status becomes true only after a login response containing portal=1. reg is cleared when
     * the stored account has the wrong length. ScanTKU marks that the device is on, or has just
     * joined, the tku network; without it the thread stops before any login.
     */
    boolean log_status=false,reg=true,ScanTKU=false;
    /**
     * fid stays empty unless a path has already handled tmpurl itself or left for net_pass;
     * onDestroy checks it so the tmp value is not submitted twice. str_read, str_read2 and
     * str_read3 hold the account, password and save flag read in onCreate.
     */
    String fid="",tmpurl="",strIPAddress="",strGateway="",str_read="",str_read2="",str_read3="",scan_res="";
    /**
     * campus is 0 until the gateway check matches a range, then 1, 2 or 3; the login thread and
     * both logout paths pick their server from it. err_cnt counts the progress toasts shown during
     * failed login attempts. jj counts seconds spent waiting for a gateway and is also read by the
     * UI runnable to choose the first message.
     */
    int campus=0,err_cnt=0,ipAddress=0,jj=0;
    
    MySub sub = new MySub();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net);
        
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        
        textView1 = (TextView) findViewById(R.id.textView1);
        textView3 = (TextView) findViewById(R.id.textView3);
        textStatus = (TextView) findViewById(R.id.textView);
        
        btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(listener_clear);
		
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(listener_logout);
        
        btnCloseWifi = (Button) findViewById(R.id.btnCloseWifi);
        btnCloseWifi.setOnClickListener(listener_close);
		
        // Read once here and passed back later by onDestroy or the logout and close handlers, so
        // every exit path returns the same value.
        tmpurl=sub.RecTempToWebLoad(this);

        str_read=sub.RecReading(this, "uid_net.txt");
        str_read2=sub.RecReading(this, "pd_net.txt");
        str_read3=sub.RecReading(this, "save_net.txt");
        
        // Only 6- or 9-character accounts are accepted; an empty file, for example after the
        // credentials were cleared, has length 0 and leads to the net_pass screen.
        if(str_read.length()==9 || str_read.length()==6) {
            textStatus.append("\n　帳號："+str_read);
            if(str_read3.equals("ok"))
            	textStatus.append("\n　您已儲存帳號和密碼");
            else
            	textStatus.append("\n　您未存帳號和密碼");
        }
        else {
        	reg=false;
        	
        	Toast.makeText(getApplicationContext(), str_read+"請輸入正確的學號或人員代號～", Toast.LENGTH_LONG).show();
        }

        // fid is set before finish() so onDestroy skips RecTempToWebSummit when this screen only
        // forwards to net_pass.
        if(!reg){
            fid="net";
            
            Intent intent = new Intent();
            intent.setClass(this, net_pass.class);
            startActivity(intent);
            finish();
        }
        else{
    		// All network and Wi-Fi work runs on this thread; because it subclasses Thread,
    		// isInterrupted() below checks the flag set by the button handlers.
    		thread = new Thread() {
    			@Override
    			public void run() {
    				//連接Wi-Fi
   		    	try {
		            wifi = ((WifiManager) net.this.getApplicationContext().getSystemService(WIFI_SERVICE));
		            try {
			            if(!wifi.isWifiEnabled()){
			            	
			            	runOnUiThread(new Runnable() {
			            		@Override
			            		public void run() {
			            			textStatus.append("\n\n　正在開啟 Wi-Fi...");
			            			Toast.makeText(getApplicationContext(), "正在開啟 Wi-Fi...", Toast.LENGTH_LONG).show();
			            		}
			            	});
			            	
				            // The fixed three-second sleep gives the radio time to start before
				            // the connection info is read; any failure while enabling is ignored
				            // and the steps continue.
				            wifi.setWifiEnabled(true);
				            Thread.sleep(3000);
			            }
		            }
		            catch (Exception enableErr) {
		            	// failures while turning Wi-Fi on are ignored
		            }
		            
		            config = new WifiConfiguration();

	                info = wifi.getConnectionInfo();
	                ipAddress = info.getIpAddress();
	                strIPAddress = Formatter.formatIpAddress(ipAddress);
				}
   		    	catch (Exception wifiErr) {
		            final Exception ee = wifiErr;
		            runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	textStatus.append("\n\n　Wi-Fi連線錯誤："+ee.getMessage());
		                	Toast.makeText(getApplicationContext(), "Wi-Fi連線錯誤："+ee.getMessage(), Toast.LENGTH_SHORT).show();
		                }
		            });
				}
   		    	
   		    	boolean scan_wifi=false;
    			try {
    				// An address already in 163.13. is taken as proof that the device is on the
    				// tku network, so scanning and joining are skipped and scan_wifi stays false.
    				if(strIPAddress.substring(0, 7).equals("163.13.")) {
        				//連接tku_Wi-Fi
    					ScanTKU=true;
    	            	runOnUiThread(new Runnable() {
    	            		@Override
    	            		public void run() {
    	            			textStatus.append("\n\n　已連上 tku Wi-Fi！");
    	            			Toast.makeText(getApplicationContext(), "已連上 tku Wi-Fi！", Toast.LENGTH_SHORT).show();
    	            		}
    	            	});
    				}
    				else {
    	            	// The label lets a successful join leave the scan block at once with break
    	            	// God_Wi_Fi, skipping any other tku entries.
    	            	God_Wi_Fi: {
	    	            	try {
	    	            		runOnUiThread(new Runnable() {
	    	                		@Override
	    	                		public void run() {
	    	                			textStatus.append("\n\n　Wi-Fi掃描中...");
	    	                		}
	    	                	});
		    	            	scan_wifi=true;
		    	            	List<ScanResult> scanResults = wifi.getScanResults();
		    	            	int scan_err=0,scan_size=0;
		    	            	boolean wifi_success=false;
		    	            	
		    	            	// Polls the scan results up to 20 times, one second apart, and
		    	            	// stops at the first non-empty list. Only exceptions increase
		    	            	// scan_err, so an empty list just waits and tries again.
		    	            	for(int i=0;i<20;i++) {
		    			            try {
		    			                scanResults = wifi.getScanResults();
		    			                if(scanResults.size()!=0){
		    			                	scan_size=scanResults.size();
		    			                	break;
		    			                }
	    			    	            Thread.sleep(1000);
		    			            }
		    			            catch(Exception scan_err_tw) {
		    			            	// The error line is appended only on the twentieth
		    			            	// exception (scan_err 19); earlier exceptions each append
		    			            	// a dot as a progress mark.
		    			            	if(scan_err==19) {
			        		            	runOnUiThread(new Runnable() {
			        		            		@Override
			        		            		public void run() {
			        		            			textStatus.append("\n\n　掃描Wi-Fi時發生錯誤！");
			        		            		}
			        		            	});
		    			            	}
		    			            	else {
		        		            	runOnUiThread(new Runnable() {
		        		            		@Override
		        		            		public void run() {
		        		            			textStatus.append(".");
		        		            		}
		        		            	});
		    			            	}
		    			            	
		    			            	scan_err++;
		    			            	Thread.sleep(1000);
		    			            }
		    			        }
			                	// scan_size stays 0 when every poll returned an empty list or
			                	// threw. The no-hotspot message below is skipped once 19 or more
			                	// polls threw, since the scan error was already reported.
			                	if(scan_size>0) {
			                	for (ScanResult result : scanResults) {
			                        // SSIDs are compared without case. The config gets the SSID
			                        // wrapped in quotes as WifiConfiguration expects and no key
			                        // management, so only an open network is joined.
			                        if(result.SSID.equalsIgnoreCase("tku")) {
			                        	config.SSID = "\"" + result.SSID + "\"";
			                    		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			                    		int netId = wifi.addNetwork(config);
			                    		wifi.disconnect();
			                    		// Passing true to enableNetwork disables the other saved
			                    		// networks so the device moves to tku; disconnect and
			                    		// reconnect around it force the switch.
			                    		boolean b = wifi.enableNetwork(netId, true);
			                    		wifi.reconnect();
			                    		
			                            if(b) {
			                            	if(!wifi_success) {
				        		            	runOnUiThread(new Runnable() {
				        		            		@Override
				        		            		public void run() {
				        		            			textStatus.append("\n\n　已連上 tku Wi-Fi！");
				        		            			Toast.makeText(getApplicationContext(), "已連上 tku Wi-Fi！", Toast.LENGTH_SHORT).show();
				        		            		}
				        		            	});
			                            	}
			                            	ScanTKU=true;
			        		                break God_Wi_Fi;
			                            }
	    	                        }
	    	                    }
			                }
			                else if (scan_err<19) {
	    	            		runOnUiThread(new Runnable() {
	    	                		@Override
	    	                		public void run() {
	    	                			textStatus.append("\n\n　掃描不到Wi-Fi熱點！");
	    	                			Toast.makeText(getApplicationContext(), "掃描不到Wi-Fi熱點！", Toast.LENGTH_SHORT).show();
	    	                		}
	    	                	});
			                }
	    	            	}
	    	            	catch(Exception scan_tw) {
	    	            		runOnUiThread(new Runnable() {
	    	                		@Override
	    	                		public void run() {
	    	                			textStatus.append("\n\n　掃描Wi-Fi時發生錯誤！");
	    	                			Toast.makeText(getApplicationContext(), "掃描Wi-Fi時發生錯誤！", Toast.LENGTH_SHORT).show();
	    	                		}
	    	                	});
	    	            	}
    	            	}
    				}
                    
                    // Reached both after the prefix check and after scanning. Without a tku
                    // connection the thread returns here, so campus stays 0 and no login is
                    // attempted.
                    if(!ScanTKU) {
    	            	runOnUiThread(new Runnable() {
    	            		@Override
    	            		public void run() {
    	            			textStatus.append("\n\n　找不到 tku Wi-Fi！");
    	            			Toast.makeText(getApplicationContext(), "找不到 tku Wi-Fi！", Toast.LENGTH_SHORT).show();
    	            		}
    	            	});
    	            	return;
                    }

                    //使用sleep 確定能拿到IP
                	DhcpInfo dhcpInfo = wifi.getDhcpInfo();
                	strGateway = Formatter.formatIpAddress(dhcpInfo.gateway);
                	while(jj<30 && (strGateway.equals("0.0.0.0") || strGateway.equals("192.168.1.1"))) {
		            	runOnUiThread(new Runnable() {
		            		@Override
		            		public void run() {
		            			if(jj==0) {
			            			textStatus.append("\n\n　等候登入...");
		            			}
		            			else
		            				textStatus.append(".");
		            		}
		            	});
   		            	Thread.sleep(1000);
                    	jj++;
                    	dhcpInfo = wifi.getDhcpInfo();
                    	strGateway = Formatter.formatIpAddress(dhcpInfo.gateway);
                    }
                    
                    int num1 = Integer.parseInt(strGateway.split("\\.")[2]);
                     
					//判別IP
                    if((num1>=8 && num1<=19) || (num1>=48 && num1<=59) || (num1>=246 && num1<=253) || num1==240) {
                    	campus=1;
                    	runOnUiThread(new Runnable() {
    		            	@Override
    		            	public void run() {
    		            		textStatus.append("\n\n　您在淡水校園 ^.^");
    		            	}
    		        	});
                    }
                    else if(num1>=4 && num1<=6) {
                    	campus=2;
                    	runOnUiThread(new Runnable() {
    		            	@Override
    		            	public void run() {
    		            		textStatus.append("\n\n　您在台北校園 ^.^");
    		            	}
    		        	});
                    }
                    else if((num1>=27 && num1<=29) || num1==21) {
                    	campus=3;
                    	runOnUiThread(new Runnable() {
    		            	@Override
    		            	public void run() {
    		            		textStatus.append("\n\n　您在蘭陽校園 ^.^");
    		            	}
    		        	});
                    }
                    else {
                    	// The out-of-range message is shown only for a real gateway, not after the
                    	// wait loop gave up on a placeholder one.
                    	if(!strGateway.equals("0.0.0.0") && !strGateway.equals("192.168.1.1")) {
        		            runOnUiThread(new Runnable() {
        		                @Override
        		                public void run() {
        		                	textStatus.append("\n\n　您的IP "+strGateway+" 不屬於tku Wi-Fi的範圍！");
        		                }
        		            });
                    	}
                    }
                    
                    //自動登入
					int ifi=0;
					boolean log_error=false;
					// Retries only when the request throws, because ifi is incremented only in the
					// catch block. A success, a wrong password or a non-200 reply all end the
					// loop, so there are at most 50 attempts about one second apart.
					while(ifi<50 && !log_error) {
						try {
							//發出登入請求
							if(campus==0) {
								runOnUiThread(new Runnable() {
    		        				@Override
    		        				public void run() {
    		        					textStatus.append("\n\n　非tku Wi-Fi之IP！");
    		        					Toast.makeText(getApplicationContext(), "非tku Wi-Fi之IP！", Toast.LENGTH_SHORT).show();
    		        				}
    		        			});
   	        		            break;
							}
							
    						HttpPost httppost;
    						if(campus==1) 
    							httppost = new HttpPost(MySub.toServer("http://203.0.113.10/cgi-bin/ace_web_auth.cgi"));
    						else if(campus==2)
    							httppost = new HttpPost(MySub.toServer("http://203.0.113.20/cgi-bin/ace_web_auth.cgi"));
    						else
    							httppost = new HttpPost(MySub.toServer("http://203.0.113.30/cgi-bin/ace_web_auth.cgi"));
	            	        HttpParams params = new BasicHttpParams();
	            	        // Turning off expect-continue makes the client send the form body
	            	        // straight away instead of first waiting for a 100-continue reply.
	            	        params.setParameter("http.protocol.expect-continue", false);
	            	        httppost.setParams(params);
	            	    
	            	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            	        nameValuePairs.add(new BasicNameValuePair("username", str_read));
	            	        nameValuePairs.add(new BasicNameValuePair("userpwd", str_read2));
	            	        nameValuePairs.add(new BasicNameValuePair("login", "submit"));
	            	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

	            	        //操作登入，擷取網頁內容
	            	        if(ifi==0 && scan_wifi)
	            	        	Thread.sleep(2000);
	            	        HttpResponse response = new DefaultHttpClient().execute(httppost);
	            	        if(response.getStatusLine().getStatusCode()==200) {
	            	            String res = EntityUtils.toString(response.getEntity(),"UTF-8");
	            	            // A 200 reply counts as a login only if its body contains
	            	            // portal=1; any other 200 body is treated as rejected credentials.
	            	            if(res.contains("portal=1")) {
	            	            	log_status=true;
	            	            	
	            	            	runOnUiThread(new Runnable() {
        		        				@Override
        		        				public void run() {
        		        					textStatus.append("\n\n　登入成功！");
        		        					Toast.makeText(getApplicationContext(), "登入成功！", Toast.LENGTH_SHORT).show();
        		        				}
        		        			});
	    	            	        
	    	            	        info = wifi.getConnectionInfo();
		    		                ipAddress = info.getIpAddress();
		    		                strIPAddress = Formatter.formatIpAddress(ipAddress);
		    		                int debug=0;
		    		                // After login the device address is polled for up to ten more
		    		                // seconds, using the same two placeholder addresses as the
		    		                // gateway wait, and is printed only once it is a real value.
		    		                while(debug<10 && (strIPAddress.equals("0.0.0.0") || strIPAddress.equals("192.168.1.1"))) {
		    		                	Thread.sleep(1000);
		    		                	debug++;
		    		                	ipAddress = wifi.getConnectionInfo().getIpAddress();
		    		                	strIPAddress = Formatter.formatIpAddress(ipAddress);
		    		                }
		    		                
		    		                if(!strIPAddress.equals("0.0.0.0") && !strIPAddress.equals("192.168.1.1")) {
			    		                runOnUiThread(new Runnable() {
				        			    	@Override
				        				    public void run() {
				        					    textStatus.append("\n\n　您的IP為 " + strIPAddress);
				        			    	}
				        				});
		    		                }
	    	            	        
                					break;
                				}
                				else {
            	            		// Rejected credentials blank all three stored files so the
            	            		// next onCreate sees an empty account and sends the user to
            	            		// net_pass; failures while writing are ignored.
            	            		try {
            	            			sub.RecWritting(net.this, "uid_net.txt", "");
            							sub.RecWritting(net.this, "pd_net.txt", "");
            							sub.RecWritting(net.this, "save_net.txt", "");
            						} catch (Exception e) {
            							// clearing the stored account is best effort
            						}
                					
	            	            	runOnUiThread(new Runnable() {
	        		        			@Override
	        						    public void run() {
	        							    textStatus.append("\n\n　帳號或密碼錯誤！請返回後再試一次～");
	        							    Toast.makeText(getApplicationContext(), "帳號或密碼錯誤！", Toast.LENGTH_SHORT).show();
	        			    			}
	        	            		});
	        		                log_error=true;
                				}
	            	        }
	            	        else {
	            	        	// Any status other than 200 ends the loop at once with no retry
	            	        	// and tells the user to log in through the web page instead.
	            	        	runOnUiThread(new Runnable() {
	        		        		@Override
	        						public void run() {
	        							textStatus.append("\n\n　很抱歉！您的裝置無法使用自動登入功能，請從網頁登入！");
	        							Toast.makeText(getApplicationContext(), "無法自動登入，請從網頁登入！", Toast.LENGTH_SHORT).show();
	        			    		}
	        	            	});
	            	        	break;
	            	        }
						}
            	        catch(Exception postErr) {
            	        	// A toast is shown on every fifth failure (ifi 4, 9 through 44), and
            	        	// err_cnt counts those toasts. The fiftieth failure (ifi 49) shows the
            	        	// timeout message instead.
            	        	if(ifi%5==4 && ifi<45) {
    							err_cnt++;
    		                	runOnUiThread(new Runnable() {
    						        @Override
    						        public void run() {
    								    Toast.makeText(getApplicationContext(), "正在取得IP，請稍候... ("+err_cnt+")", Toast.LENGTH_SHORT).show();
    						    	}
    							});
            	        	}
            	        	else if(ifi==49) {
            	        		runOnUiThread(new Runnable() {
        						    @Override
        						    public void run() {
        								textStatus.append("\n\n　IP取得逾時，請重試一次！");
        								Toast.makeText(getApplicationContext(), "IP取得逾時！", Toast.LENGTH_SHORT).show();
        						    }
        						});
            	        	}
            	        	// only failed attempts wait and retry
							ifi++;
	        				// An interrupt from a button handler makes this sleep throw
	        				// InterruptedException out of the loop into the outer catch, which
	        				// ends the thread quietly.
	        				Thread.sleep(1000);
            			}
					}
					
					// Waits five seconds and then closes the screen, but only if no button has
					// interrupted the thread; an interrupt during the sleep throws and skips
					// finish().
					if(log_status) {
						if(!isInterrupted()) {
							runOnUiThread(new Runnable() {
		        			    @Override
		        			    public void run() {
		        			    	textStatus.append("\n\n\n　5秒後將自動返回首頁......");
		        			    	Toast.makeText(getApplicationContext(), "即將自動返回首頁...", Toast.LENGTH_SHORT).show();
		        			    }
		        			});
		        		    //停5秒
		        		    Thread.sleep(5000);
						}
        		    
        		    	if(!isInterrupted()) {
        		    		//申請成功直接回到主畫面
		            		finish();
	        		    }
					}
                }
    			catch (Exception scanErr) {
    	            return;
    			}
   		    }
   		    
   			// Looks up a saved network whose stored SSID equals the given name wrapped in quotes,
   			// and returns null when none matches.
   			private WifiConfiguration IsExsits(String SSID)
            {
    			List<WifiConfiguration> existingConfigs = wifi.getConfiguredNetworks();  
                for (WifiConfiguration existingConfig : existingConfigs)  
                {  
                    if (existingConfig.SSID.equals("\"" + SSID + "\""))  
                    {  
                        return existingConfig;  
                    }  
                }  
                return null;  
            }
    	};
    	thread.start();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        
    	// fid is still empty when the screen closes through home, clear or the auto-return after
    	// login, so tmpurl is submitted here; the other paths set fid to stop a second submission.
    	if(fid.equals("")) {
            //回傳tmp
    		sub.RecTempToWebSummit(tmpurl);
        }
    }
    
    View.OnClickListener listener_home = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// Interrupting stops the background thread at its next sleep, so it neither calls
    		// finish() again nor keeps posting login requests.
    		thread.interrupt();
            finish();
    	}
    };
    
  //按下清除帳密
    View.OnClickListener listener_clear = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		new AlertDialog.Builder(net.this)
	    	.setTitle("確認視窗")
	    	.setMessage("是否清除帳密？")
	    	.setPositiveButton("是", new DialogInterface.OnClickListener() {	
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	            		try {
	            			// The thread is stopped before the stored files are blanked so the
	            			// login loop does not use the password while it is being removed.
	            			thread.interrupt();
	            			
	            			// Writing empty strings makes the account length 0, which the next
	            			// onCreate rejects, sending the user to net_pass.
	            			sub.RecWritting(net.this, "uid_net.txt", "");
							sub.RecWritting(net.this, "pd_net.txt", "");
							sub.RecWritting(net.this, "save_net.txt", "");
							
		            		finish();
						}
	            		catch (Exception e){
	    	            	textStatus.append("\n\n　帳號及密碼清除失敗！");
	    	            	e.getMessage();
			        	}
	    		}				
	    	})
	    	.setNegativeButton("否", new DialogInterface.OnClickListener() {	
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {	
	    		}
	    	})
	    	.show();
    		
    	}
    };
    
    //按下登出
    View.OnClickListener listener_logout = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		new AlertDialog.Builder(net.this)
	    	.setTitle("確認視窗")
	    	.setMessage("是否登出？")
	    	.setPositiveButton("是", new DialogInterface.OnClickListener() {	
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	            		try {
	            			thread.interrupt();
	            			// fid is set before tmpurl is submitted here so onDestroy, run after
	            			// finish(), does not submit it again.
	            			fid="net";
		                    //回傳tmp
		            		sub.RecTempToWebSummit(tmpurl);
						}
	            		catch(Exception logout_err){
	            			logout_err.getMessage();
	            		}
	            		
                    	try{
		                    //登出
	                        if(campus!=0) {
	                            DefaultHttpClient httpclient = new DefaultHttpClient();
	                            if(campus==1)
	                            	httpclient.execute(new HttpGet(MySub.toServer("http://203.0.113.10/cgi-bin/ace_web_auth.cgi?logout")));
	                            else if(campus==2)
	                            	httpclient.execute(new HttpGet(MySub.toServer("http://203.0.113.20/cgi-bin/ace_web_auth.cgi?logout")));
	                            else
	                            	httpclient.execute(new HttpGet(MySub.toServer("http://203.0.113.30/cgi-bin/ace_web_auth.cgi?logout")));
	                        }

	            			
	            	        //Dialog/Toast
	    	            	textStatus.append("\n\n　tku Wi-Fi已成功登出！");
	    	            	Toast.makeText(getApplicationContext(), "tku Wi-Fi已成功登出！", Toast.LENGTH_SHORT).show();
	    	            	
		            		finish();//回主畫面
						}
            	        catch (Exception logout_error){
            	        	textStatus.append("\n\n　tku Wi-Fi登出時發生錯誤！");
            	        	logout_error.getMessage();
						}
	    		}				
	    	})
	    	.setNegativeButton("否", new DialogInterface.OnClickListener() {	
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {	
	    		}
	    	})
	    	.show();
    		
    	}
    };
    
  //按下關閉Wi-Fi
    View.OnClickListener listener_close = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		new AlertDialog.Builder(net.this)
	    	.setTitle("確認視窗")
	    	.setMessage("是否關閉Wi-Fi？")
	    	.setPositiveButton("是", new DialogInterface.OnClickListener() {	
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	            		try {
	            			thread.interrupt();
	            			// Like logout, fid is set first so the tmpurl submitted here is not
	            			// sent again from onDestroy.
	            			fid="net";
	                    	//回傳tmp
	                    	sub.RecTempToWebSummit(tmpurl);
						}
	            		catch(Exception close_err){
	            			close_err.getMessage();
	            		}
	            		
                    	// Logs out of the campus portal before turning the radio off, while the
                    	// device can still reach the logout address; any failure is ignored so
                    	// Wi-Fi is still disabled.
                    	try{
		                    //登出
	                        if(campus!=0) {
	                            DefaultHttpClient httpclient = new DefaultHttpClient();
	                            if(campus==1)
	                            	httpclient.execute(new HttpGet(MySub.toServer("http://203.0.113.10/cgi-bin/ace_web_auth.cgi?logout")));
	                            else if(campus==2)
	                            	httpclient.execute(new HttpGet(MySub.toServer("http://203.0.113.20/cgi-bin/ace_web_auth.cgi?logout")));
	                            else
	                            	httpclient.execute(new HttpGet(MySub.toServer("http://203.0.113.30/cgi-bin/ace_web_auth.cgi?logout")));
	                        }
            			}
            	        catch (Exception e){
            	        	e.getMessage();
						}
                    	
		            	try {
		            		thread.interrupt();
					        // wifi is assigned only on the background thread, so it is set only
					        // after that thread has started running.
					        if(wifi.isWifiEnabled()) 
					        	wifi.setWifiEnabled(false); 
					        
					        //Dialog/Toast
					        textStatus.append("\n\n　Wi-Fi已關閉！");
			            	Toast.makeText(getApplicationContext(), "Wi-Fi已關閉！", Toast.LENGTH_SHORT).show();
					        
					        //自動結束程式
					        finish();
		            	}	
		            	catch(Exception cc){
    	            		textStatus.append("\n\n　關閉Wi-Fi時發生錯誤！");
    	            		cc.getMessage();
    		            }
	    		}				
	    	})
	    	.setNegativeButton("否", new DialogInterface.OnClickListener() {	
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {	
	    		}
	    	})
	    	.show();
    	}
    };
}
