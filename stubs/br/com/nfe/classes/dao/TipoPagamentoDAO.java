/* Stand-in for the absent ERP's payment type DAO: reads table TIPO_PAGAMENTO. */
package br.com.nfe.classes.dao;

import br.com.biblioteca.Biblioteca;
import br.com.nfe.classes.beans.TipoPagamento;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoPagamentoDAO {

    public List<TipoPagamento> listar() {
        List<TipoPagamento> lista = new ArrayList<>();
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement("SELECT CODIGO, DESCRICAO FROM TIPO_PAGAMENTO ORDER BY CODIGO");
             ResultSet rs = statment.executeQuery()) {
            while (rs.next()) {
                lista.add(new TipoPagamento(rs.getInt("CODIGO"), rs.getString("DESCRICAO")));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return lista;
    }

    public TipoPagamento get(String codigo) {
        if (Biblioteca.verifica(codigo).isEmpty()) {
            return null;
        }
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement("SELECT CODIGO, DESCRICAO FROM TIPO_PAGAMENTO WHERE CODIGO = ?")) {
            statment.setString(1, codigo);
            try (ResultSet rs = statment.executeQuery()) {
                return rs.next() ? new TipoPagamento(rs.getInt("CODIGO"), rs.getString("DESCRICAO")) : null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }
}
