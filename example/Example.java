/*
 * Exercises the driver only through java.sql interfaces. The try-with-resources block closes the
 * connection when the work ends. One plain Statement serves the DDL and the final query, and one
 * PreparedStatement is rebound for each row.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Loads the driver, connects, creates a table, inserts a few rows with a PreparedStatement, then
 * queries them and prints them. Argument: the server's port (default 5138).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String port = args.length > 0 ? args[0] : "5138";
		Class.forName("com.beldelin.jdbc.Driver");
		try (Connection conn = DriverManager.getConnection("jdbc:beldelin://localhost:" + port + "/SYSTEM", "GUEST", "GUEST")) {
			Statement st = conn.createStatement();
			// Dropping first lets a second run start clean instead of failing on create.
			st.executeUpdate("drop table if exists example_city");
			st.executeUpdate("create table example_city(id int primary key, name varchar(40), population bigint)");
			PreparedStatement ps = conn.prepareStatement("insert into example_city values(?,?,?)");
			String[] names = {"Lisbon", "Oslo", "Quito"};
			long[] populations = {545000, 709000, 2800000};
			for (int i = 0; i < names.length; i++) {
				// Parameters are 1-based and ids start at 1, so the loop gives Lisbon id 1 and
				// Quito id 3.
				ps.setInt(1, i + 1);
				ps.setString(2, names[i]);
				ps.setLong(3, populations[i]);
				System.out.println("inserted " + ps.executeUpdate() + " row: " + names[i]);
			}
			ResultSet rs = st.executeQuery("select id, name, population from example_city order by id");
			while (rs.next())
				System.out.println(rs.getInt(1) + " " + rs.getString("name") + " " + rs.getLong("population"));
		}
	}
}
