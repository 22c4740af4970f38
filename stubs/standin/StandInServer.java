// Part of a small stand-in for the database server the driver talks to: it speaks
// stubs/PROTOCOL.md and hands the SQL to PostgreSQL through pgjdbc.
// StandInServer: the listener; each client gets a Session (its own thread and backend connection).
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StandInServer {
	/** backend URL prefix; the database name is appended */
	final String pgUrl;
	private final ServerSocket listener;
	private final Thread acceptor;
	private final Set<Session> sessions = new HashSet<Session>();
	private volatile boolean stopped;

	/** args[0]: the port (default 5138) */
	public static void main(String[] args) throws IOException, InterruptedException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 5138);
		System.out.println("stand-in server on port " + s.getPort() + ", PostgreSQL at " + s.pgUrl);
		s.acceptor.join();
	}

	/** listens on port (0: any free port) until stop */
	public static StandInServer start(int port) throws IOException {
		String url = System.getProperty("standin.pg.url");
		if (url == null)
			url = System.getenv("STANDIN_PG_URL");
		if (url == null)
			url = "jdbc:postgresql://localhost:5432/";
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(port));
		return new StandInServer(ss, url);
	}

	private StandInServer(ServerSocket listener, String pgUrl) {
		this.listener = listener;
		this.pgUrl = pgUrl;
		acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "standin-" + listener.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** closes the listener and every client socket and backend connection */
	public void stop() {
		stopped = true;
		try {
			listener.close();
		} catch (IOException e) {
			// closed anyway
		}
		List<Session> all;
		synchronized (sessions) {
			all = new ArrayList<Session>(sessions);
			sessions.clear();
		}
		for (Session s : all)
			s.close();
	}

	private void accept() {
		while (!stopped) {
			Socket socket;
			try {
				socket = listener.accept();
			} catch (IOException e) {
				if (!stopped)
					e.printStackTrace();
				return;
			}
			Session s = new Session(this, socket);
			synchronized (sessions) {
				if (stopped) {
					s.close();
					return;
				}
				sessions.add(s);
			}
			Thread t = new Thread(s, "standin-session-" + socket.getPort());
			t.setDaemon(true);
			t.start();
		}
	}

	void ended(Session s) {
		synchronized (sessions) {
			sessions.remove(s);
		}
	}
}
