/*
 * A client for a request/reply protocol over one Apache MINA TCP session: Connect builds the
 * connector and filter chain and opens the session, and every other public method sends one
 * message and waits for the next message read back as its reply. Replies are taken with
 * IoSession.read() and waited on for timeout milliseconds; a timeout or exception becomes a
 * failure value rather than a thrown exception. Login stores the account, password and ids that
 * later requests and the reconnect thread reuse. When heartbeats are on, a closed session starts a
 * background thread that reconnects and logs in again, swapping in the new session. Media uploads
 * and downloads move files as a sequence of chunk messages, each acknowledged by the server before
 * the next is sent.
 */
package com.caldatia.jbmsupplier.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class Interface{
    // Replaced by the reconnection thread and read by the callers' threads.
    private volatile IoSession ios;
    /**
     * Written by Connect and by the reconnection thread; it holds the most recent connect attempt.
     */
    private volatile ConnectFuture cf;
    /**
     * Created anew by each Connect call; the reconnection thread reuses it, together with its
     * default remote address and filter chain.
     */
    private NioSocketConnector connector;
    private String ip;
    private int port;
    /**
     * Milliseconds; it is both the connect timeout and the wait for each reply.
     */
    private int timeout;
    /**
     * The three version numbers ConfirmVer sends.
     */
    public int pver=0;
    public int sver=3;
    public int build=12;
    /**
     * Set only by a successful Login; the reconnection thread replays them, and ChangePass
     * replaces pass once the server answers "OK".
     */
    public String account;
    public String pass;
    /**
     * Both come from the last successful Login and stay 0 before one; member_id is sent by the
     * address and order requests.
     */
    public int login_id;
    public int member_id;
    /**
     * Bytes read from the file for each upload chunk.
     */
    static int BUFFER_LEN=65536;
    /**
     * Set to true only by a successful Login and never reset, so after the first login every
     * reconnect logs in again.
     */
    boolean islogin=false;
    /**
     * Returns "OK" whenever it gets past getSession; the timeout given here also bounds every
     * later reply wait.
     */
    public String Connect(String ip,int port,int timeout,boolean heartbeat) {
        this.ip=ip;
        this.port=port;
        this.timeout=timeout;
        connector=new NioSocketConnector();
        connector.setConnectTimeoutMillis(timeout);
        // Messages are encoded and decoded as UTF-8 by this codec, and the reply objects the
        // request methods cast come from it.
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new OHCodeFactory("UTF-8")));
        
        // Storing the address on the connector lets the reconnection thread call connect() with no
        // arguments.
        connector.setDefaultRemoteAddress(new InetSocketAddress(ip, port));		
	SocketSessionConfig cfg=connector.getSessionConfig();
        // IoSession.read(), which every request method uses to take its reply, works only with
        // read operations enabled.
        cfg.setUseReadOperation(true);
        connector.setHandler(new MinaClientHandler());
        
        if(heartbeat){
            KeepAliveMessageFactory kamf=new JBMKeepAliveMessageFactory(HBType.CLIENT);
            // After the session has read nothing for a while, a heartbeat request is sent; if no
            // answer comes in time, the CLOSE handler closes the session, which is what sets off
            // the reconnection filter below.
            KeepAliveFilter kaf=new KeepAliveFilter(kamf,IdleStatus.READER_IDLE,KeepAliveRequestTimeoutHandler.CLOSE);
            kaf.setForwardEvent(true);
            // Both values are in seconds: a heartbeat after 10 s of read idleness, and the session
            // is closed if no response arrives within 5 s.
            kaf.setRequestInterval(10);
            kaf.setRequestTimeout(5);
            connector.getFilterChain().addLast("heart", kaf);
            
            // On session close, keep reconnecting every 3 seconds and log in again if we were logged in
            connector.getFilterChain().addFirst("reconnection",new IoFilterAdapter(){
                @Override
                public void sessionClosed(IoFilter.NextFilter nextFilter, IoSession is) throws Exception {
                    // The retries run on a thread of their own: the new session may be handed to the
                    // very I/O processor that delivered sessionClosed, which must stay free to
                    // complete the connect. The close event is not passed on to nextFilter.
                    new Thread(new Runnable(){
                        @Override
                        public void run(){
                            do{
                                try{
                                    // Connects again to the address stored on the connector; a
                                    // failed connect either throws or yields an unconnected
                                    // session, and both fall through to the 3-second sleep.
                                    cf=connector.connect();
                                    cf.awaitUninterruptibly();
                                    ios=cf.getSession();
                                    if(ios.isConnected()){
                                        if(islogin){
                                            // The login runs on the session just stored in ios;
                                            // its result is ignored, and the loop stops retrying
                                            // once connected, whether or not the login succeeds.
                                            Interface.this.Login(account, pass);
                                        }
                                        break;
                                    }
                                }catch(Exception e){}
                                try{
                                    Thread.sleep(3000l);
                                }catch(InterruptedException e){
                                    return;
                                }
                            }while(true);
                        }
                    }).start();
                }
            });
        }
        // The first connection; without heartbeats there is no reconnection filter, so a later
        // close leaves ios dead.
        cf=connector.connect();
	cf.awaitUninterruptibly();
        ios=cf.getSession();
        return "OK";	
    }
    /**
     * The request pattern used by each method below: write the request and wait until it is sent,
     * then wait up to timeout ms for the next message read from the session and treat it as the
     * reply. It relies on replies arriving in request order with only one request outstanding.
     * Here the reply must be a String; any other type throws ClassCastException, which is caught
     * and yields "FAILED".
     */
    public String ConfirmVer(){
        String s="FAILED";
        try{
            ios.write(new IVersion(pver,sver,build)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            s=rf.await(timeout, TimeUnit.MILLISECONDS)?(String)rf.getMessage():"FAILED";
        }catch(Exception e){}
        return s;
    }
    /**
     * A reply with login_id > 0 counts as success and returns "Login OK"; otherwise the server's
     * errorinfo is returned, and a timeout or exception gives "FAILED".
     */
    public String Login(String name,String pass){
        String s="FAILED";
        try{
            ios.write(new ILogin(name,pass)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            if(rf.await(timeout, TimeUnit.MILLISECONDS)){
                Login rtn=(Login)rf.getMessage();
                if(rtn.login_id>0){
                    login_id=rtn.login_id;
                    member_id=rtn.member_id;
                    // Name and password are kept only after success, so the reconnection thread
                    // replays credentials the server has accepted.
                    account=name;
                    this.pass=pass;
                    islogin=true;
                    s="Login OK";
                }else{
                    s=rtn.errorinfo;
                }
            }else{
                s="FAILED";
            }
        }catch(Exception e){}
        return s;
    }
    /**
     * Sends the new and old passwords with an empty name; the reply is expected to be a String.
     */
    public String ChangePass(String pass,String oldpass){
        String s="FAILED";
        try{
            ios.write(new ILogin("",pass,oldpass)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            s=rf.await(timeout, TimeUnit.MILLISECONDS)?(String)rf.getMessage():"FAILED";
            // The new password is kept for the login after a reconnect.
            if("OK".equals(s)){
                this.pass=pass;
            }
        }catch(Exception e){}
        return s;
    }
    /**
     * Lists jorders by order_id with paging by start and count; a timeout gives an IJOrderCtrl
     * built with false and "time out", an exception one with "I Exception".
     */
    public IJOrderCtrl GetJOrderList(int order_id,int start,int count){
        IJOrderCtrl ctrl;
        try{
            ios.write(new IJOrder("getlist",order_id,start,count)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            ctrl=rf.await(timeout, TimeUnit.MILLISECONDS)?(IJOrderCtrl)rf.getMessage():new IJOrderCtrl(false,"time out");
        }catch(Exception e){
            ctrl=new IJOrderCtrl(false,"I Exception");
        }
        return ctrl;
    }
    /**
     * The same "getlist" request, but filtered by a status string instead of an order id.
     */
    public IJOrderCtrl GetJOrderList(String status,int start,int count){
        IJOrderCtrl ctrl;
        try{
            ios.write(new IJOrder("getlist",status,start,count)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            ctrl=rf.await(timeout, TimeUnit.MILLISECONDS)?(IJOrderCtrl)rf.getMessage():new IJOrderCtrl(false,"time out");
        }catch(Exception e){
            ctrl=new IJOrderCtrl(false,"I Exception");
        }
        return ctrl;
    }
    /**
     * Each jorder action from here to ConfirmJob sends one IJOrder with an action word and returns
     * the reply, or an IJOrder(false, ...) on timeout or exception.
     */
    public IJOrder LoadJOrder(int jorder_id){
        IJOrder order;
        try{
            ios.write(new IJOrder("load",jorder_id)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            order=rf.await(timeout, TimeUnit.MILLISECONDS)?(IJOrder)rf.getMessage():new IJOrder(false,"time out");
        }catch(Exception e){
            order=new IJOrder(false,"I Exception");
        }
        return order;
    }
    public IJOrder BreakJob(int jorder_id,String memo){
        IJOrder order;
        try{
            ios.write(new IJOrder("break",jorder_id,memo)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            order=rf.await(timeout, TimeUnit.MILLISECONDS)?(IJOrder)rf.getMessage():new IJOrder(false,"time out");
        }catch(Exception e){
            order=new IJOrder(false,"I Exception");
        }
        return order;
    }
    /**
     * Amount, job_sum and guarantee_date are passed through as strings, unparsed.
     */
    public IJOrder SubmitJob(int jorder_id,String amount,String job_sum,String guarantee_date){
        IJOrder order;
        try{
            ios.write(new IJOrder("submit",jorder_id,amount,job_sum,guarantee_date)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            order=rf.await(timeout, TimeUnit.MILLISECONDS)?(IJOrder)rf.getMessage():new IJOrder(false,"time out");
        }catch(Exception e){
            order=new IJOrder(false,"I Exception");
        }
        return order;
    }
    public IJOrder ConfirmJob(int jorder_id){
        IJOrder order;
        try{
            ios.write(new IJOrder("confirm",jorder_id)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            order=rf.await(timeout, TimeUnit.MILLISECONDS)?(IJOrder)rf.getMessage():new IJOrder(false,"time out");
        }catch(Exception e){
            order=new IJOrder(false,"I Exception");
        }
        return order;
    }
    /**
     * A non-text media goes up as a series of chunks read from media.filepath, and each chunk
     * waits for a Media reply before the next is read. The Media passed in is changed in place:
     * filepath is cleared once the file opens, and offset is set to -1 on failure. The result is
     * the last reply, or that same object with offset -1.
     */
    public Media UploadMedia(int folderid,String foldertype,Media media){
        RandomAccessFile raf=null;
        try{
            if(!media.mtype.equals("text")){
                IUploadMedia ium=new IUploadMedia(folderid,foldertype,media);
                ium.buffer=new byte[BUFFER_LEN];
                // A fresh upload (offset 0 or below) or one that already has a server mid may
                // proceed; a positive offset with mid 0 is refused by the branch at the bottom,
                // which sets offset -1.
                if(media.mid!=0||media.offset<=0){
                    raf=new RandomAccessFile(media.filepath,"r");
                    media.filepath="";
                    // Reading starts at media.offset so an interrupted upload resumes without
                    // resending earlier bytes; a new upload, offset 0 or -1, starts at 0.
                    raf.seek(media.offset>0?media.offset:0);
                    int len;
                    Media rtn;
                    // Send the file in chunks; an empty chunk marks the end
                    do{
                        // Example for a new 150000-byte file: reads return 65536, 65536 and 18928,
                        // then -1, which is sent as an empty chunk, so four messages go out in
                        // total.
                        len=raf.read(ium.buffer, 0, BUFFER_LEN);
                        // A read of -1 at end of file must not become a negative length, so it is
                        // sent as 0.
                        ium.bufferlen=len==-1?0:len;
                        ios.write(ium).awaitUninterruptibly();
                        ReadFuture rf=ios.read();
                        if(rf.await(timeout, TimeUnit.MILLISECONDS)){
                            rtn=(Media)rf.getMessage();
                            // An offset of -1 in a reply ends the transfer at once, and that reply
                            // is the result.
                            if(rtn.offset==-1){
                                raf.close();
                                media=rtn;
                                return media;
                            }else{
                                // The server's offset, mid and filepath go into the next chunk
                                // message; the file itself is still read straight on from where it
                                // is, with no seek to the returned offset.
                                ium.media.offset=rtn.offset;
                                ium.media.mid=rtn.mid;
                                ium.media.filepath=rtn.filepath;
                            }
                        }else{
                            // No reply in time: the caller's Media comes back with offset -1.
                            raf.close();
                            media.offset=-1;
                            return media;
                        }
                    }while(len!=-1);
                    raf.close();
                    media=rtn;
                }else{
                    media.offset=-1;
                }

            }else{
                // Text media needs no file: one message carries it, and the reply replaces the
                // result.
                ios.write(new IUploadMedia(folderid,foldertype,media)).awaitUninterruptibly();
                ReadFuture rf=ios.read();
                if(rf.await(timeout, TimeUnit.MILLISECONDS)){
                    Media rtn=(Media)rf.getMessage();
                    media=rtn;
                }else{
                    media.offset=-1;
                }
            }
        }catch(Exception e){
            // Any exception, such as a missing file or a reply of the wrong type, gives offset -1
            // and closes the file if it was opened.
            media.offset=-1;
            if(raf!=null){try{raf.close();}catch(IOException e2){}}
        }
        return media;
    }
    /**
     * On entry, media.filepath is the local destination, a directory or a file-name prefix, and
     * media.offset is where writing starts. Non-text media is pulled chunk by chunk: each request
     * echoes the last reply's offset, mid, filepath and filename, and each reply's buffer is
     * written to the local file. Failure is reported through media.offset = -1.
     */
    public IDownloadMedia DownloadMedia(int folderid,String foldertype,Media media){
        IDownloadMedia idm=new IDownloadMedia(folderid,foldertype,media);
        String localpath=media.filepath;
        // Only the local copy of the destination path is kept; the path field of the request is
        // cleared before anything is sent.
        idm.media.filepath="";
        RandomAccessFile raf=null;
        try{
            if(!media.mtype.equals("text")){
                // Without a positive mid nothing is requested and the result is marked failed.
                if(media.mid<=0){
                    idm.media.offset=-1;
                }else{
                    IDownloadMedia rtn;
                    // Receive chunks until the server sends an empty one
                    do{
                        ios.write(idm).awaitUninterruptibly();
                        ReadFuture rf=ios.read();
                        if(rf.await(timeout, TimeUnit.MILLISECONDS)){
                            rtn=(IDownloadMedia)rf.getMessage();
                            // A reply offset of -1 stops the transfer, and that reply is returned
                            // as it is.
                            if(rtn.media.offset==-1){
                                if(raf!=null){raf.close();}
                                idm=rtn;
                                return idm;
                            }else{
                                if(raf==null){
                                    // The file is opened only when the first real chunk arrives,
                                    // because its name comes from the server's filename, checked
                                    // by resolveLocalFile.
                                    raf=new RandomAccessFile(resolveLocalFile(localpath,rtn.media.filename),"rw");
                                    // Writing starts at the caller's offset so that a resumed
                                    // download goes after the bytes already on disk; a negative
                                    // offset makes seek throw, which the catch turns into offset
                                    // -1.
                                    raf.seek(media.offset);
                                }
                                // Echoing the server's position back makes the next request ask
                                // for the chunk that follows.
                                idm.media.offset=rtn.media.offset;
                                idm.media.mid=rtn.media.mid;
                                idm.media.filepath=rtn.media.filepath;
                                idm.media.filename=rtn.media.filename;
                                if(rtn.bufferlen>0){
                                    raf.write(rtn.buffer, 0, rtn.bufferlen);
                                }
                            }
                        }else{
                            if(raf!=null){raf.close();}
                            idm.media.offset=-1;
                            return idm;
                        }
                    }while(rtn.bufferlen>0);
                    raf.close();
                    idm=rtn;
                }
            }else{
                // Text media is fetched with a single request and reply.
                ios.write(idm).awaitUninterruptibly();
                ReadFuture rf=ios.read();
                if(rf.await(timeout, TimeUnit.MILLISECONDS)){
                    IDownloadMedia rtn=(IDownloadMedia)rf.getMessage();
                    idm=rtn;
                }else{
                    idm.media.offset=-1;
                }
            }
        }catch(Exception e){
            idm.media.offset=-1;
            if(raf!=null){try{raf.close();}catch(IOException e2){}}
        }
        return idm;
    }
    /**
     * Builds the path as localpath + filename and refuses it unless its canonical form lies
     * strictly inside a base directory. The base is localpath itself when that is empty or ends
     * with a separator, and otherwise its parent. Example: localpath "/tmp/img_" and filename
     * "1.png" give /tmp/img_1.png inside base /tmp; localpath "/data/dl/" and filename "../x"
     * resolve to /data/x, which lacks the prefix "/data/dl/" and throws IOException.
     */
    private static File resolveLocalFile(String localpath,String filename) throws IOException{
        File abs=new File(localpath).getAbsoluteFile();
        boolean isdir=localpath.isEmpty()||localpath.endsWith("/")||localpath.endsWith(File.separator);
        File base=(isdir?abs:abs.getParentFile()).getCanonicalFile();
        // String concatenation, not File(parent, child), so a prefix-style localpath becomes part
        // of the file name itself.
        File target=new File(localpath+filename).getCanonicalFile();
        // A separator is appended to the base before the prefix test, so a sibling such as
        // /data/dl2 does not match base /data/dl; a base that already ends in one, such as the
        // root, is used as it is.
        if(!target.getPath().startsWith(base.getPath().endsWith(File.separator)?base.getPath():base.getPath()+File.separator)){
            throw new IOException("invalid file name: "+filename);
        }
        return target;
    }
    /**
     * A timeout returns a Login with login_id -1 and "time out"; on an exception errorinfo holds
     * the exception's message, which can be null.
     */
    public Login RegistCustomer(int login_id,String name,String pass,String repass,String ccode,boolean setsign){
        Login rtn;
        try{
            ios.write(new IRegistCustomer(login_id,name,pass,repass,ccode,setsign)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            if(rf.await(timeout, TimeUnit.MILLISECONDS)){
                rtn=(Login)rf.getMessage();
            }else{
                rtn=new Login();rtn.login_id=-1;rtn.errorinfo="time out";
            }

        }catch(Exception e){
            rtn=new Login();rtn.login_id=-1;rtn.errorinfo=e.getMessage();
        }
        return rtn;
    }
    /**
     * The same registration, with three more fields sent to the server.
     */
    public Login RegistCustomer(int login_id,String name,String pass,String repass,String ccode,boolean setsign,String micromsg,String nickname,int sex){
        Login rtn;
        try{
            ios.write(new IRegistCustomer(login_id,name,pass,repass,ccode,setsign,micromsg,nickname,sex)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            if(rf.await(timeout, TimeUnit.MILLISECONDS)){
                rtn=(Login)rf.getMessage();
            }else{
                rtn=new Login();rtn.login_id=-1;rtn.errorinfo="time out";
            }

        }catch(Exception e){
            rtn=new Login();rtn.login_id=-1;rtn.errorinfo=e.getMessage();
        }
        return rtn;
    }
    /**
     * The create request uses id 0 and the member_id stored by Login.
     */
    public ICertAddress AddMyCAddr(int gi_id,String gi_addon,String gi_text,String zip_code,String contacts,String mobile,String phone) {
        ICertAddress rtn;
        try{
            ios.write(new ICertAddress("create",0,member_id,gi_id,gi_addon,gi_text,zip_code,contacts,mobile,phone)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ICertAddress)rf.getMessage():new ICertAddress(false,"time out");
        }catch(Exception e){
            rtn=new ICertAddress(false,"Exception");
        }
        return rtn;
    }
    public ICertAddressCtrl GetMyCAddr(int caddr_id){
        ICertAddressCtrl rtn;
        try{
            // Unused fields are sent as 0 or empty strings; the list is scoped to caddr_id and the
            // stored member_id.
            ios.write(new ICertAddress("getlist",caddr_id,member_id,0,"","","","","","")).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ICertAddressCtrl)rf.getMessage():new ICertAddressCtrl(false,"time out");
        }catch(Exception e){
            rtn=new ICertAddressCtrl(false,"Exception");
        }
        return rtn;
    }
    /**
     * issave picks the "save" action over "create"; the other fields are the same fixed guardhelp
     * values either way.
     */
    public IOrder MyGuardHelp(int caddr_id,String item_desc,boolean issave){
        IOrder rtn;
        try{
            if(!issave){
                ios.write(new IOrder("create",0,member_id,0,caddr_id,item_desc,"guardhelp","","pub_ent_guard",0,0,"","")).awaitUninterruptibly();
            }else{
                ios.write(new IOrder("save",0,member_id,0,caddr_id,item_desc,"guardhelp","","pub_ent_guard",0,0,"","")).awaitUninterruptibly();
            }
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrder)rf.getMessage():new IOrder(false,"time out");
        }catch(Exception e){
            rtn=new IOrder(false,"Exception");
        }
        return rtn;
    }
    /**
     * Same as the three-argument form with issave false.
     */
    public IOrder MyGuardHelp(int caddr_id,String item_desc){
        IOrder rtn;
        try{
            ios.write(new IOrder("create",0,member_id,0,caddr_id,item_desc,"guardhelp","","pub_ent_guard",0,0,"","")).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrder)rf.getMessage():new IOrder(false,"time out");
        }catch(Exception e){
            rtn=new IOrder(false,"Exception");
        }
        return rtn;
    }
    /**
     * Like MyGuardHelp, but for the "hbhouse" type with a caller-given goods_code.
     */
    public IOrder MyHBHouseHelp (int caddr_id,String item_desc,String goods_code,boolean issave){
        IOrder rtn;
        try{
            if(!issave){
                ios.write(new IOrder("create",0,member_id,0,caddr_id,item_desc,"hbhouse","",goods_code, 0, 0,"","")).awaitUninterruptibly();
            }else{
                ios.write(new IOrder("save",0,member_id,0,caddr_id,item_desc,"hbhouse","",goods_code, 0, 0,"","")).awaitUninterruptibly();
            }
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrder)rf.getMessage():new IOrder(false,"time out");
        }catch(Exception e){
            rtn=new IOrder(false,"Exception");
        }
        return rtn;
    }
    /**
     * Same as the four-argument form with issave false.
     */
    public IOrder MyHBHouseHelp (int caddr_id,String item_desc,String goods_code){
        IOrder rtn;
        try{
            ios.write(new IOrder("create",0,member_id,0,caddr_id,item_desc,"hbhouse","",goods_code, 0, 0,"","")).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrder)rf.getMessage():new IOrder(false,"time out");
        }catch(Exception e){
            rtn=new IOrder(false,"Exception");
        }
        return rtn;
    }
    /**
     * Filters by order_id, status and the stored member_id, with paging by start and count.
     */
    public IOrderCtrl GetMyOrder(int order_id,String status,int start,int count){
        IOrderCtrl rtn;
        try{
            ios.write(new IOrder("getlist",order_id,member_id,0,0,"","",status,"",start,count,"","")).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrderCtrl)rf.getMessage():new IOrderCtrl(false,"time out");
        }catch(Exception e){
            rtn=new IOrderCtrl(false,"Exception");
        }
        return rtn;
    }
    /**
     * The catch labels its failure "I Exception", as does each method to CreateJobOrder, while the
     * list methods below use "Exception".
     */
    public IOrder LoadOrder(int order_id){
        IOrder rtn;
        try{
            ios.write(new IOrder("load",order_id)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrder)rf.getMessage():new IOrder(false,"time out");
        }catch(Exception e){
            rtn=new IOrder(false,"I Exception");
        }
        return rtn;
    }
    /**
     * Sends the comment text and three level values as given; their range is not checked here.
     */
    public IOrder CommentOrder(int order_id,String desc,int speed_level,int quality_level,int attitude_level){
        IOrder rtn;
        try{
            ios.write(new IOrder("comment",order_id,desc,speed_level,quality_level,attitude_level)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrder)rf.getMessage():new IOrder(false,"time out");
        }catch(Exception e){
            rtn=new IOrder(false,"I Exception");
        }
        return rtn;
    }
    public IOrder CreateJobOrder(int order_id,int seller_id){
        IOrder rtn;
        try{
            ios.write(new IOrder("createjob",order_id,seller_id)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrder)rf.getMessage():new IOrder(false,"time out");
        }catch(Exception e){
            rtn=new IOrder(false,"I Exception");
        }
        return rtn;
    }    
    /**
     * Sends member_id 0 and a date range; the dates are passed as strings, unparsed.
     */
    public IOrderCtrl GetOrderList(String status,String start_date,String end_date,int start,int count){
        IOrderCtrl rtn;
        try{
            ios.write(new IOrder("getlist",0,0,0,0,"","",status,"",start,count,start_date,end_date)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrderCtrl)rf.getMessage():new IOrderCtrl(false,"time out");
        }catch(Exception e){
            rtn=new IOrderCtrl(false,"Exception");
        }
        return rtn;
    }
    /**
     * Same fields as GetOrderList, under the "getmylist" action.
     */
    public IOrderCtrl GetMyOrderList(String status,String start_date,String end_date,int start,int count){
        IOrderCtrl rtn;
        try{
            ios.write(new IOrder("getmylist",0,0,0,0,"","",status,"",start,count,start_date,end_date)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrderCtrl)rf.getMessage():new IOrderCtrl(false,"time out");
        }catch(Exception e){
            rtn=new IOrderCtrl(false,"Exception");
        }
        return rtn;
    }    
    /**
     * A paged "getcomlist" request with no filters.
     */
    public IOrderCtrl GetComList(int start,int count){
        IOrderCtrl rtn;
        try{
            ios.write(new IOrder("getcomlist",start,count)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IOrderCtrl)rf.getMessage():new IOrderCtrl(false,"time out");
        }catch(Exception e){
            rtn=new IOrderCtrl(false,"Exception");
        }
        return rtn;
    }
   /**
    * Looks up geographic entries by id, by parent id or code, and by type.
    */
   public IGeoinfoCtrl GetGeoinfo(int gi_id,int prev_id,String prev_code,String type){
        IGeoinfoCtrl rtn;
        try{
            ios.write(new IGeoinfo("getlist",gi_id,prev_id,prev_code,type)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IGeoinfoCtrl)rf.getMessage():new IGeoinfoCtrl(false,"time out");
        }catch(Exception e){
            rtn=new IGeoinfoCtrl(false,"Exception");
        }
        return rtn;
    }
   /**
    * Sends the app code and its four version parts under "confirm"; the reply is an IAppVersion.
    */
   public IAppVersion GetLastVersion(String app_code,int major_ver,int minor_ver,int revision_ver,int build){
        IAppVersion rtn;
        try{
            ios.write(new IAppVersion("confirm",app_code,major_ver,minor_ver,revision_ver,build)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IAppVersion)rf.getMessage():new IAppVersion(false,"time out");
        }catch(Exception e){
            rtn=new IAppVersion(false,"Exception");
        }
        return rtn;
    }
   /**
    * Needs no id: "loadmyself" leaves the server to resolve the seller from the session.
    */
   public ISeller GetMyselfSeller(){
        ISeller rtn;
        try{
            ios.write(new ISeller("loadmyself")).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ISeller)rf.getMessage():new ISeller(false,"time out");
        }catch(Exception e){
            rtn=new ISeller(false,"Exception");
        }
        return rtn;
    }
   public ISeller LoadSeller(int seller_id){
        ISeller rtn;
        try{
            ios.write(new ISeller("load",seller_id)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ISeller)rf.getMessage():new ISeller(false,"time out");
        }catch(Exception e){
            rtn=new ISeller(false,"Exception");
        }
        return rtn;
    }
   /**
    * Sends seller_id, emp_id and emp_role in one "joinemployee" request.
    */
   public ISeller EmployeeJoinSeller(int seller_id,int emp_id,String emp_role){
        ISeller rtn;
        try{
            ios.write(new ISeller("joinemployee",seller_id,emp_id,emp_role)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ISeller)rf.getMessage():new ISeller(false,"time out");
        }catch(Exception e){
            rtn=new ISeller(false,"Exception");
        }
        return rtn;
    }
   /**
    * The amount goes as a string, unparsed.
    */
   public ISeller SellerRecharge(int seller_id,String amount){
        ISeller rtn;
        try{
            ios.write(new ISeller("recharge",seller_id,amount)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ISeller)rf.getMessage():new ISeller(false,"time out");
        }catch(Exception e){
            rtn=new ISeller(false,"Exception");
        }
        return rtn;
    }
   /**
    * Fields the personal seller does not use are sent as empty strings or 0.
    */
   public ISeller CreatePersonalSeller(int prev_seller,String seller_code,String name,String phone,String mobile,String email,String QQ,String address){
        ISeller rtn;
        try{
            ios.write(new ISeller("createpersonal",prev_seller,0,seller_code,name,phone,mobile,email,QQ,address,"","","","",0,0)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ISeller)rf.getMessage():new ISeller(false,"time out");
        }catch(Exception e){
            rtn=new ISeller(false,"Exception");
        }
        return rtn;
    }
   /**
    * Only type and the start and count paging are set; every other field is empty or 0.
    */
   public ISellerCtrl GetSellerList(String type,int start,int count){
        ISellerCtrl rtn;
        try{
            ios.write(new ISeller("getlist",0,0,"","","","","","","","",type,"","",start,count)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(ISellerCtrl)rf.getMessage():new ISellerCtrl(false,"time out");
        }catch(Exception e){
            rtn=new ISellerCtrl(false,"Exception");
        }
        return rtn;
    }
   /**
    * A "getmylist" query over payments, filtered by type and a date range.
    */
   public IPayCtrl GetMyPay(String type,int start,int count,String start_date,String end_date){
        IPayCtrl rtn;
        try{
            ios.write(new IPay("getmylist",0,0,"","","","",type,"",start,count,start_date,end_date)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IPayCtrl)rf.getMessage():new IPayCtrl(false,"time out");
        }catch(Exception e){
            rtn=new IPayCtrl(false,"Exception");
        }
        return rtn;
    }
   /**
    * The request is an ITotal, but the reply is cast to IJobTotal.
    */
   public IJobTotal JobTotalList(int start,int count,String start_date,String end_date){
        IJobTotal rtn;
        try{
            ios.write(new ITotal("jobtotal",start,count,start_date,end_date)).awaitUninterruptibly();
            ReadFuture rf=ios.read();
            rtn=rf.await(timeout, TimeUnit.MILLISECONDS)?(IJobTotal)rf.getMessage():new IJobTotal(false,"time out");
        }catch(Exception e){
            rtn=new IJobTotal(false,"Exception");
        }
        return rtn;
    }
}
