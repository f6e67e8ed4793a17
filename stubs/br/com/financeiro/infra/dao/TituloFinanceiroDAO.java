/* Stand-in for the absent ERP's financial title DAO: reads and inserts table TITULO_FINANCEIRO. */
package br.com.financeiro.infra.dao;

import br.com.biblioteca.Biblioteca;
import br.com.financeiro.infra.beans.Conta;
import br.com.financeiro.infra.beans.TituloFinanceiro;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

public class TituloFinanceiroDAO {

    private final ContaDAO contaDAO = new ContaDAO();

    public TituloFinanceiro get(String codigo) {
        if (Biblioteca.verifica(codigo).isEmpty()) {
            return null;
        }
        TituloFinanceiro titulo = null;
        String codigoConta = null;
        String codigoContaOrigem = null;
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement(
                     "SELECT CODIGO, DESCRICAO, VALOR, CODIGO_CONTA, CODIGO_CONTA_ORIGEM, DATA_EMISSAO FROM TITULO_FINANCEIRO WHERE CODIGO = ?")) {
            statment.setString(1, codigo);
            try (ResultSet rs = statment.executeQuery()) {
                if (rs.next()) {
                    titulo = new TituloFinanceiro();
                    titulo.setCodigo(rs.getInt("CODIGO"));
                    titulo.setDescricao(rs.getString("DESCRICAO"));
                    titulo.setValor(rs.getBigDecimal("VALOR"));
                    Timestamp emissao = rs.getTimestamp("DATA_EMISSAO");
                    titulo.setData_emissao(emissao != null ? emissao.toLocalDateTime() : null);
                    codigoConta = rs.getString("CODIGO_CONTA");
                    codigoContaOrigem = rs.getString("CODIGO_CONTA_ORIGEM");
                }
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
        // Accounts are loaded after the connection above is closed.
        if (titulo != null) {
            titulo.setConta(contaDAO.get(codigoConta));
            titulo.setConta_origem(contaDAO.get(codigoContaOrigem));
        }
        return titulo;
    }

    public TituloFinanceiro getSimples(int codigo) {
        return codigo == 0 ? null : get(String.valueOf(codigo));
    }

    public TituloFinanceiro getComplementar(int codigo) {
        return codigo == 0 ? null : get(String.valueOf(codigo));
    }

    // Returns the generated CODIGO, or 0 on failure.
    public int inserir(TituloFinanceiro t) {
        String sql = "INSERT INTO TITULO_FINANCEIRO (DESCRICAO, VALOR, CODIGO_CONTA, CODIGO_CONTA_ORIGEM, DATA_EMISSAO) VALUES (?, ?, ?, ?, ?)";
        try (Connection conexao = ConexaoBanco.conexao();
             PreparedStatement statment = conexao.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            statment.setString(1, t.getDescricao());
            statment.setBigDecimal(2, t.getValor());
            setConta(statment, 3, t.getConta());
            setConta(statment, 4, t.getConta_origem());
            if (t.getData_emissao() != null) {
                statment.setTimestamp(5, Timestamp.valueOf(t.getData_emissao()));
            } else {
                statment.setNull(5, Types.TIMESTAMP);
            }
            statment.executeUpdate();
            try (ResultSet rs = statment.getGeneratedKeys()) {
                return rs.next() ? rs.getInt("CODIGO") : 0;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return 0;
        }
    }

    private void setConta(PreparedStatement statment, int index, Conta conta) throws SQLException {
        if (conta != null) {
            statment.setInt(index, conta.getCodigo());
        } else {
            statment.setNull(index, Types.INTEGER);
        }
    }
}
