/* Stand-in for the absent ERP's account DAO: reads table CONTA. */
package br.com.financeiro.infra.dao;

import br.com.biblioteca.Biblioteca;
import br.com.financeiro.infra.beans.Conta;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContaDAO {

    public Conta get(String codigo) {
        if (Biblioteca.verifica(codigo).isEmpty()) {
            return null;
        }
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement("SELECT CODIGO, DESCRICAO FROM CONTA WHERE CODIGO = ?")) {
            statment.setString(1, codigo);
            try (ResultSet rs = statment.executeQuery()) {
                return rs.next() ? new Conta(rs.getInt("CODIGO"), rs.getString("DESCRICAO")) : null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }

    public List<Conta> listar() {
        List<Conta> lista = new ArrayList<>();
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement("SELECT CODIGO, DESCRICAO FROM CONTA ORDER BY CODIGO");
             ResultSet rs = statment.executeQuery()) {
            while (rs.next()) {
                lista.add(new Conta(rs.getInt("CODIGO"), rs.getString("DESCRICAO")));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return lista;
    }
}
