package valvonix;

public final class ServerInfo {
    public int id;
    public String host;
    public int port;

    // A line of servers.txt: id, host and port.
    public ServerInfo(String line) {
        // Split on single spaces: "1 host 4000" gives id 1, host "host" and port 4000. Doubled
        // spaces or fewer than three fields throw.
        String[] fields = line.split(" ");
        this.id = Integer.parseInt(fields[0]);
        this.host = fields[1];
        this.port = Integer.parseInt(fields[2]);
    }
}
