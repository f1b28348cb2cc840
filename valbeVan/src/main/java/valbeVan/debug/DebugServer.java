package valbeVan.debug;

import valbeVan.AntlrStudioPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.jface.util.ListenerList;

/**
*
* <b>Description:</b><br>
* Implements the simple debug server that is used to inform the plugin of position in the currently
* executing grammar.
* <p>
*/
public final class DebugServer {
	/*
	 * Will listen on port PORT for generated grammar to notify about its position.
	 */

	private final static int PORT = 55551 ;
	
	private ServerSocket serverSocket ;
	private ExecutorService threadPool ;
	
	private final ListenerList listenerList = new ListenerList() ;
	
	private boolean running ;
	
	/**
	 * Blocks the calling thread for the life of the server. The loop ends only when accept()
	 * throws, for example after shutdown() closes the socket, and then the thread pool is shut
	 * down. An IOException while binding the fixed port also lands there.
	 */
	public void start() {
		try {
			running = true ;
			serverSocket = new ServerSocket(PORT) ;
			threadPool = Executors.newCachedThreadPool() ;
			while(true) {
				// listens for client to connect
				final Socket socket = serverSocket.accept();
				if (socket != null) {
					// Each connection runs on its own pooled thread, so a client that stays
					// connected does not stop new clients from being accepted.
					threadPool.execute(new ClientSocketRunner(socket)) ;
				}
				
			}
	    } catch (IOException e) {
	    	// Thrown by accept() after shutdown(); any other failure, such as a port in use, is
	    	// logged, and the server no longer counts as running.
	    	if (running)
	    		AntlrStudioPlugin.log(e) ;
	    	running = false ;
	    	if (threadPool != null && !threadPool.isShutdown())
	    		threadPool.shutdown() ;
	    }
		
	}
	
	public void addListener(IASDebugEvntListener listener) {
		listenerList.add(listener) ;
	}
	

	public void removeListener(IASDebugEvntListener listener) {
		listenerList.remove(listener) ;
	}
	
	
	public void shutdown() {
   		try {
   			running = false ;
   			// Both are null while start() has not bound the port, or when it could not.
   			if (threadPool != null && !threadPool.isShutdown()) {
   				threadPool.shutdown();
   			}
   			// Closing the server socket makes the blocked accept() in start() throw, which ends
   			// its loop.
   			if (serverSocket != null)
   				serverSocket.close() ;
   		} catch (IOException e) {
   			AntlrStudioPlugin.log(e) ;
   		}
   	}
	
	public boolean isRunning() {
		return running ;
	}
	
	/*
	 * Runs each client socket connection in 
	 * separate thread.
	 */
	private class ClientSocketRunner implements Runnable {
		
		private Socket clientSocket ;
		
		private PrintWriter out ;
		private BufferedReader in ;
		
		public ClientSocketRunner(Socket clientSocket) {
			this.clientSocket = clientSocket ;
			try {
				out = new PrintWriter(this.clientSocket.getOutputStream(), true) ;
				in = new BufferedReader(new InputStreamReader(this.clientSocket.getInputStream())) ;
			} catch (IOException e) {
				AntlrStudioPlugin.log(e) ;
			}
		}


		/**
		 * Line protocol. A line starting with "colChanged" is parsed and passed to every listener,
		 * then acknowledged with "ok". "bye" or end of stream ends the session, and any other line
		 * is ignored.
		 */
		public void run() {
			try {
				String line ;
				while ((line = in.readLine()) != null) {
					if (line.startsWith("colChanged")) {
						ColInfo colInfo = ColInfo.extractColInfo(line) ;
						Object[] listeners = listenerList.getListeners() ;
						for (Object listener : listeners) {
							((IASDebugEvntListener)listener).colChanged(colInfo) ;
						}
						// Sent only after every listener has returned, so a client waiting for the
						// reply waits until the column was handled.
						out.println("ok");
					} else if (line.equals("bye")) {
						break ;
					}
				}
			} catch (IOException e) {
				// connection lost - just close it
			} finally {
				close() ;
			}
		}
		
		private void close() {
			try {
				out.close() ;
				in.close() ;
				clientSocket.close() ;
			} catch (IOException e) {
				AntlrStudioPlugin.log(e) ;
			}
			
		}
		
	}
	
}
