/* Stand-in for the absent ERP's database connection: PostgreSQL, settings from system properties or environment. */
package br.com.systech.classes.configuracao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConexaoBanco {

    public static Connection conexao() throws ClassNotFoundException, SQLException {
        Class.forName("org.postgresql.Driver");
        String host = configuracao("os.db.host", "127.0.0.1");
        String port = configuracao("os.db.port", "5433");
        String nome = configuracao("os.db.name", "ordem_servico");
        String usuario = configuracao("os.db.user", "postgres");
        return DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + nome + "?stringtype=unspecified", usuario, "");
    }

    // System property, else environment variable (e.g. os.db.port -> OS_DB_PORT), else padrao.
    public static String configuracao(String nome, String padrao) {
        String valor = System.getProperty(nome);
        if (valor == null) {
            valor = System.getenv(nome.toUpperCase().replace('.', '_'));
        }
        return valor != null ? valor : padrao;
    }
}
