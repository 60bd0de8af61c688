// Stand-in for the game server, which can't be had here: run as `java stubs/GameServer.java PORT`.
// It listens on this machine, takes one client at a time, reads each message (a command byte, then
// strings) and prints each login it reads; it answers nothing.
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        while (true) {
            try (Socket client = server.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                while (in.readByte() == 1) {
                    System.out.println("login " + in.readUTF() + " " + in.readUTF() + " " + in.readUTF());
                }
            } catch (IOException e) {
                System.out.println("client left");
            }
        }
    }
}
