/* Stand-in for the absent ERP's product DAO: reads table PRODUTO. */
package br.com.systech.classes.dao;

import br.com.biblioteca.Biblioteca;
import br.com.systech.classes.beans.Produto;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProdutoDAO {

    private final ProdutoEstoqueDAO produtoEstoqueDAO;

    public ProdutoDAO(ProdutoEstoqueDAO produtoEstoqueDAO) {
        this.produtoEstoqueDAO = produtoEstoqueDAO;
    }

    public Produto get(String codigo) {
        return obter("SELECT CODIGO, DESCRICAO, VALOR_VENDA, VALOR_CUSTO FROM PRODUTO WHERE CODIGO = ?", codigo, true);
    }

    // Summary: only codigo and descricao are filled.
    public Produto getProdutoResumoPorCodigo(String codigo) {
        return obter("SELECT CODIGO, DESCRICAO FROM PRODUTO WHERE CODIGO = ?", codigo, false);
    }

    public List<Produto> listar() {
        List<Produto> lista = new ArrayList<>();
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement("SELECT CODIGO, DESCRICAO, VALOR_VENDA, VALOR_CUSTO FROM PRODUTO ORDER BY DESCRICAO");
             ResultSet rs = statment.executeQuery()) {
            while (rs.next()) {
                lista.add(montar(rs, true));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return lista;
    }

    private Produto obter(String sql, String codigo, boolean completo) {
        if (Biblioteca.verifica(codigo).isEmpty()) {
            return null;
        }
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement(sql)) {
            statment.setString(1, codigo);
            try (ResultSet rs = statment.executeQuery()) {
                return rs.next() ? montar(rs, completo) : null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }

    private Produto montar(ResultSet rs, boolean completo) throws SQLException {
        Produto produto = new Produto();
        produto.setCodigo(rs.getInt("CODIGO"));
        produto.setDescricao(rs.getString("DESCRICAO"));
        if (completo) {
            produto.setValor_venda(rs.getBigDecimal("VALOR_VENDA"));
            produto.setValor_custo(rs.getBigDecimal("VALOR_CUSTO"));
        }
        return produto;
    }
}
