/* Stand-in for the absent ERP's client DAO: reads table CLIENTE (technicians have TECNICO = 'S'). */
package br.com.systech.classes.dao;

import br.com.biblioteca.Biblioteca;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClienteDAO {

    private static final String SELECT = "SELECT CODIGO, NOME, TECNICO FROM CLIENTE ";

    public Cliente get(String codigo) {
        if (Biblioteca.verifica(codigo).isEmpty()) {
            return null;
        }
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement(SELECT + "WHERE CODIGO = ?")) {
            statment.setString(1, codigo);
            try (ResultSet rs = statment.executeQuery()) {
                return rs.next() ? montar(rs) : null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }

    public Cliente getSimple(int codigo) {
        return codigo == 0 ? null : get(String.valueOf(codigo));
    }

    public List<Cliente> listarClientes() {
        return listar(SELECT + "ORDER BY NOME");
    }

    public List<Cliente> listarTecnicos() {
        return listar(SELECT + "WHERE TECNICO = ? ORDER BY NOME", "S");
    }

    private List<Cliente> listar(String sql, String... parametros) {
        List<Cliente> lista = new ArrayList<>();
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                statment.setString(i + 1, parametros[i]);
            }
            try (ResultSet rs = statment.executeQuery()) {
                while (rs.next()) {
                    lista.add(montar(rs));
                }
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return lista;
    }

    private Cliente montar(ResultSet rs) throws SQLException {
        return new Cliente(rs.getInt("CODIGO"), rs.getString("NOME"), "S".equals(rs.getString("TECNICO")));
    }
}
