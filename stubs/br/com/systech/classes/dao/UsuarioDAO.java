/* Stand-in for the absent ERP's user DAO: reads table USUARIO. */
package br.com.systech.classes.dao;

import br.com.biblioteca.Biblioteca;
import br.com.systech.classes.beans.Usuario;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UsuarioDAO {

    public Usuario get(String id) {
        if (Biblioteca.verifica(id).isEmpty()) {
            return null;
        }
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement("SELECT ID, NOME FROM USUARIO WHERE ID = ?")) {
            statment.setString(1, id);
            try (ResultSet rs = statment.executeQuery()) {
                return rs.next() ? new Usuario(rs.getInt("ID"), rs.getString("NOME")) : null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }
}
