/* Stand-in for the absent ERP's company DAO: reads table EMPRESA. */
package br.com.systech.classes.dao;

import br.com.biblioteca.Biblioteca;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EmpresaDAO {

    public Empresa get(String codigo) {
        if (Biblioteca.verifica(codigo).isEmpty()) {
            return null;
        }
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement("SELECT CODIGO, NOME FROM EMPRESA WHERE CODIGO = ?")) {
            statment.setString(1, codigo);
            try (ResultSet rs = statment.executeQuery()) {
                return rs.next() ? new Empresa(rs.getInt("CODIGO"), rs.getString("NOME")) : null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }
}
