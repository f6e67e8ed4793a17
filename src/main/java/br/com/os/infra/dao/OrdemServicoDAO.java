/*
 * Reads and writes service-order rows in ORDEM_SERVICO, copies an order's item rows in
 * ITEM_SERVICO_PRODUTO and sums its payments from ORDEM_SERVICO_FINANCEIRO. Every public method
 * follows one pattern: it opens a connection from ConexaoBanco, prepares one statement, binds
 * values in placeholder order and runs it, then closes both in a finally block. Any
 * ClassNotFoundException or SQLException is shown through ErrorController's error view and turned
 * into a fallback result: false, 0, null, zero or a partial list. The connection and statement
 * live in instance fields that each call overwrites, so calls on one instance must not overlap.
 * Dates are written and read as text in the pattern "yyyy-MM-dd HH:mm:ss".
 */
package br.com.os.infra.dao;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaDAO;
import br.com.biblioteca.BibliotecaDatas;
import br.com.filtro.enums.ParamType;
import br.com.filtro.model.ItemComboBox;
import br.com.filtro.model.Param;
import br.com.financeiro.infra.dao.TituloFinanceiroDAO;
import br.com.nfe.classes.dao.TipoPagamentoDAO;
import br.com.os.infra.beans.OrdemServico;
import br.com.systech.classes.beans.FiltroPersonalizado;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.dao.ClienteDAO;
import br.com.systech.classes.dao.EmpresaDAO;
import br.com.systech.classes.dao.UsuarioDAO;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.classes.interfaces.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supplies the DAO contract for OrdemServico through inserir, alterar and get, and adds the
 * order-specific reads, copies and partial updates.
 */
public class OrdemServicoDAO implements DAO<OrdemServico>{

   /**
    * Connection of the call in progress, assigned at the start of each public method and closed in
    * its finally; between calls it still refers to the last, already closed, connection.
    */
   private Connection conexao;
   /**
    * Statement of the call in progress. processarParametros binds into this field, so it must
    * already hold the prepared filter query when that helper runs.
    */
   private PreparedStatement statment;
   
   static Logger logger = LogManager.getLogger( OrdemServicoDAO.class );
   
   @Override
   public boolean inserir(OrdemServico ordemservico){
      try {
         this.conexao = ConexaoBanco.conexao();
         // createQuestionParams(24) builds the placeholder list. The count must stay equal to the
         // 24 columns named here and to the 24 set calls below, or the statement fails when it is
         // prepared or executed.
         String sql = 
            "INSERT INTO ORDEM_SERVICO (NUMERO, "
            + "CODIGO_EMPRESA, CODIGO_CLIENTE, CODIGO_FUNCIONARIO, "
            + "CODIGO_TECNICO, CODIGO_TIPO_PAGAMENTO, CODIGO_TIPO_ORDEM_SERVICO, "
            + "DATA_EMISSAO, DATA_PRAZO, DATA_SAIDA, VALOR_TOTAL_LIQUIDO, VALOR_TOTAL_BRUTO, "
            + "VALOR_TOTAL_SERVICOS, VALOR_TOTAL_PRODUTOS, ACRESCIMO, DESCONTO, JUROS, MULTA, IMPOSTO, "
            + "TAXA, DEFEITO_PROBLEMA, OBSERVACAO, DATA_CANCELAMENTO, "
            + "MOTIVO) VALUES ("+BibliotecaDAO.createQuestionParams(24)+");";
         this.statment = this.conexao.prepareStatement(sql);
         // JDBC parameters start at 1. Each setter post-increments index, so the binds must follow
         // the column list exactly. A new column needs its setter at the matching position.
         int index = 1;
         this.statment.setString(index++, ordemservico.getNumero());
         // Related records are bound as the text of their code, for example a company with code 3
         // becomes "3". An absent related object binds SQL NULL. The employee uses getId while the
         // others use getCodigo.
         this.statment.setString(index++, ordemservico.getCodigo_empresa() != null ? String.valueOf(ordemservico.getCodigo_empresa().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_cliente() != null ? String.valueOf(ordemservico.getCodigo_cliente().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_funcionario() != null ? String.valueOf(ordemservico.getCodigo_funcionario().getId()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_tecnico() != null ? String.valueOf(ordemservico.getCodigo_tecnico().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_tipo_pagamento() != null ? String.valueOf(ordemservico.getCodigo_tipo_pagamento().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_tipo_ordem_servico() != null ? String.valueOf(ordemservico.getCodigo_tipo_ordem_servico().getCodigo()) : null );
         // These three dates go to format without the null check that DATA_CANCELAMENTO gets
         // below. The readers parse back exactly this pattern, so writers and readers must change
         // together.
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_emissao(), "yyyy-MM-dd HH:mm:ss" ));
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_prazo(), "yyyy-MM-dd HH:mm:ss" ));
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_saida(), "yyyy-MM-dd HH:mm:ss" ));
         // Money fields are bound as BigDecimal in the order ACRESCIMO through TAXA follow the
         // totals in the column list.
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_liquido() );
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_bruto() );
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_servicos() );
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_produtos() );
         this.statment.setBigDecimal(index++, ordemservico.getAcrescimo() );
         this.statment.setBigDecimal(index++, ordemservico.getDesconto() );
         this.statment.setBigDecimal(index++, ordemservico.getJuros() );
         this.statment.setBigDecimal(index++, ordemservico.getMulta() );
         this.statment.setBigDecimal(index++, ordemservico.getImposto() );
         this.statment.setBigDecimal(index++, ordemservico.getTaxa() );
         this.statment.setString(index++, ordemservico.getDefeito_problema() );
         this.statment.setString(index++, ordemservico.getObservacao() );
         this.statment.setString(index++, ordemservico.getData_cancelamento() != null ? BibliotecaDatas.format( ordemservico.getData_cancelamento(), "yyyy-MM-dd HH:mm:ss" ) : null );
         this.statment.setString(index++, ordemservico.getMotivo() );
         
         // The affected-row count is not inspected; any run that finishes without an exception
         // returns true.
         this.statment.executeUpdate();
         return true;
      } catch (ClassNotFoundException | SQLException ex) {
         // The driver's message is appended to the fixed text so the user sees the cause; the
         // method then returns false and leaves it to the caller to react.
         ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return false;
      } finally{
         // The finally runs on both the success and the error path. A failure while closing shows
         // a connection error, but it does not change the result already chosen by the try or
         // catch.
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   /**
    * Creates a placeholder row holding only CODIGO_EMPRESA and returns its database-generated key,
    * or 0 after any failure. The company must not be null: a NullPointerException is not among the
    * caught types and would escape to the caller.
    */
   public int inserirSimplificado(OrdemServico ordemservico){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = 
            "INSERT INTO ORDEM_SERVICO (CODIGO_EMPRESA) VALUES (?);";
         // RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new CODIGO.
         // Without it the key lookup fails.
         this.statment = this.conexao.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
         this.statment.setInt(1, ordemservico.getCodigo_empresa().getCodigo());
      
         int affectedRows = this.statment.executeUpdate();

        // Throwing here sends the no-row case into the catch below, so the caller gets the error
        // view and 0 just as for a driver error.
        if (affectedRows == 0) {
            throw new SQLException("Creating user failed, no rows affected.");
        }

        // try-with-resources closes the key result set even on the return path. The first column
        // of the first key row is the new code, for example 57 for a row stored as CODIGO 57.
        try (ResultSet generatedKeys = this.statment.getGeneratedKeys()) {
            if (generatedKeys.next()) {
                return generatedKeys.getInt(1);
            }
            else {
                throw new SQLException("Creating user failed, no ID obtained.");
            }
        }
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         // 0 is the failure signal, so callers must treat it as "no row created" rather than as a
         // key.
         return 0;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   @Override
   public boolean alterar(OrdemServico ordemservico){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = "UPDATE ORDEM_SERVICO SET NUMERO = ?, "
            + "CODIGO_EMPRESA = ?, CODIGO_CLIENTE = ?, CODIGO_FUNCIONARIO = ?, "
            + "CODIGO_TECNICO = ?, CODIGO_TIPO_PAGAMENTO = ?, CODIGO_TIPO_ORDEM_SERVICO = ?, "
            + "DATA_EMISSAO = ?, DATA_PRAZO = ?, DATA_SAIDA = ?, VALOR_TOTAL_LIQUIDO = ?, VALOR_TOTAL_BRUTO = ?, "
            + "VALOR_TOTAL_SERVICOS = ?, VALOR_TOTAL_PRODUTOS = ?, ACRESCIMO = ?, DESCONTO = ?, JUROS = ?, MULTA = ?, IMPOSTO = ?, "
            + "TAXA = ?, DEFEITO_PROBLEMA = ?, OBSERVACAO = ?, DATA_CANCELAMENTO = ?, "
            + "MOTIVO = ? WHERE CODIGO = ?;";
         this.statment = this.conexao.prepareStatement( sql );
         int index = 1;
         this.statment.setString(index++, ordemservico.getNumero());
         this.statment.setString(index++, ordemservico.getCodigo_empresa() != null ? String.valueOf(ordemservico.getCodigo_empresa().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_cliente() != null ? String.valueOf(ordemservico.getCodigo_cliente().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_funcionario() != null ? String.valueOf(ordemservico.getCodigo_funcionario().getId()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_tecnico() != null ? String.valueOf(ordemservico.getCodigo_tecnico().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_tipo_pagamento() != null ? String.valueOf(ordemservico.getCodigo_tipo_pagamento().getCodigo()) : null );
         this.statment.setString(index++, ordemservico.getCodigo_tipo_ordem_servico() != null ? String.valueOf(ordemservico.getCodigo_tipo_ordem_servico().getCodigo()) : null );
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_emissao(), "yyyy-MM-dd HH:mm:ss" ));
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_prazo(), "yyyy-MM-dd HH:mm:ss" ));
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_saida(), "yyyy-MM-dd HH:mm:ss" ));
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_liquido() );
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_bruto() );
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_servicos() );
         this.statment.setBigDecimal(index++, ordemservico.getValor_total_produtos() );
         this.statment.setBigDecimal(index++, ordemservico.getAcrescimo() );
         this.statment.setBigDecimal(index++, ordemservico.getDesconto() );
         this.statment.setBigDecimal(index++, ordemservico.getJuros() );
         this.statment.setBigDecimal(index++, ordemservico.getMulta() );
         this.statment.setBigDecimal(index++, ordemservico.getImposto() );
         this.statment.setBigDecimal(index++, ordemservico.getTaxa() );
         this.statment.setString(index++, ordemservico.getDefeito_problema() );
         this.statment.setString(index++, ordemservico.getObservacao() );
         this.statment.setString(index++, ordemservico.getData_cancelamento() != null ? BibliotecaDatas.format( ordemservico.getData_cancelamento(), "yyyy-MM-dd HH:mm:ss" ) : null );
         this.statment.setString(index++, ordemservico.getMotivo() );
         // The key is bound last because the WHERE placeholder comes after all 24 SET
         // placeholders.
         this.statment.setInt(index++, ordemservico.getCodigo() );
         
         this.statment.executeUpdate();
         return true;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return false;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   /**
    * Deletes the order whose key equals the given text, which is bound as a string for the
    * database to compare with CODIGO. A code that matches no row still returns true. This
    * statement touches only ORDEM_SERVICO.
    */
   public boolean excluir(String codigo){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = "DELETE FROM ORDEM_SERVICO WHERE codigo = ?;";
         this.statment = this.conexao.prepareStatement(sql);
         this.statment.setString( 1, codigo );
         this.statment.executeUpdate();
         return true;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), Mensagem.ERRO_EXCLUIR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return false;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   @Override
   public OrdemServico get(String CODIGO){
      try {
         OrdemServico ordemservico = new OrdemServico();
         this.conexao = ConexaoBanco.conexao();
         String sql = "SELECT * FROM ORDEM_SERVICO WHERE CODIGO = ?";
         this.statment = this.conexao.prepareStatement( sql );
         this.statment.setString( 1, CODIGO );
   
         // Each helper DAO is created once per call. Every lookup through them is a separate call
         // into that DAO, so one get triggers several further reads.
         EmpresaDAO empresaDAO = new EmpresaDAO();
         ClienteDAO clienteDAO = new ClienteDAO();
         UsuarioDAO funcionarioDAO = new UsuarioDAO();
         TipoPagamentoDAO tipoPagamentoDAO = new TipoPagamentoDAO();
         TipoOrdemServicoDAO tipoOrdemServicoDAO = new TipoOrdemServicoDAO();
         TituloFinanceiroDAO tituloFinanceiroDAO = new TituloFinanceiroDAO();
         
         // The result set is not closed by itself; closing the statement in finally also closes
         // its current result set under JDBC.
         ResultSet rs = this.statment.executeQuery();
         if( rs.next() ){
            ordemservico.setCodigo( rs.getInt( "CODIGO" ) );
            ordemservico.setNumero( rs.getString( "NUMERO" ) );
            ordemservico.setCodigo_empresa( empresaDAO.get(rs.getString( "CODIGO_EMPRESA" )) );
            // Client and technician both resolve through ClienteDAO.getSimple, so a technician is
            // looked up as a client record. getInt returns 0 for SQL NULL, so a missing client is
            // requested as code 0.
            ordemservico.setCodigo_cliente( clienteDAO.getSimple(rs.getInt( "CODIGO_CLIENTE" )) );
            ordemservico.setCodigo_funcionario( funcionarioDAO.get(rs.getString( "CODIGO_FUNCIONARIO" )) );
            ordemservico.setCodigo_tecnico( clienteDAO.getSimple(rs.getInt( "CODIGO_TECNICO" )) );
            ordemservico.setCodigo_tipo_pagamento( tipoPagamentoDAO.get(rs.getString( "CODIGO_TIPO_PAGAMENTO" )) );
            ordemservico.setCodigo_tipo_ordem_servico( tipoOrdemServicoDAO.get(rs.getString( "CODIGO_TIPO_ORDEM_SERVICO" )) );
            // Only this full read fills the financial title; the list methods leave it unset.
            ordemservico.setCodigo_titulo_financeiro( tituloFinanceiroDAO.getSimples(rs.getInt( "CODIGO_TITULO_FINANCEIRO" )) );
            // substring(0, 19) keeps exactly the "yyyy-MM-dd HH:mm:ss" part, dropping trailing
            // fractional seconds such as ".123" that the pattern could not parse. A stored value
            // shorter than 19 characters would throw StringIndexOutOfBoundsException, which is not
            // caught here.
            ordemservico.setData_emissao( rs.getString( "DATA_EMISSAO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_EMISSAO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_prazo( rs.getString( "DATA_PRAZO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_PRAZO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_saida( rs.getString( "DATA_SAIDA" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_SAIDA" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setValor_total_liquido( rs.getBigDecimal( "VALOR_TOTAL_LIQUIDO" ) );
            ordemservico.setValor_total_bruto( rs.getBigDecimal( "VALOR_TOTAL_BRUTO" ) );
            ordemservico.setValor_total_servicos( rs.getBigDecimal( "VALOR_TOTAL_SERVICOS" ) );
            ordemservico.setValor_total_produtos( rs.getBigDecimal( "VALOR_TOTAL_PRODUTOS" ) );
            ordemservico.setAcrescimo( rs.getBigDecimal( "ACRESCIMO" ) );
            ordemservico.setDesconto( rs.getBigDecimal( "DESCONTO" ) );
            ordemservico.setJuros( rs.getBigDecimal( "JUROS" ) );
            ordemservico.setMulta( rs.getBigDecimal( "MULTA" ) );
            ordemservico.setImposto( rs.getBigDecimal( "IMPOSTO" ) );
            ordemservico.setTaxa( rs.getBigDecimal( "TAXA" ) );
            ordemservico.setDefeito_problema( rs.getString( "DEFEITO_PROBLEMA" ) );
            ordemservico.setObservacao( rs.getString( "OBSERVACAO" ) );
            ordemservico.setData_cancelamento( rs.getString( "DATA_CANCELAMENTO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_CANCELAMENTO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setMotivo( rs.getString( "MOTIVO" ) );
            // Returning from inside try still runs the finally, so the connection closes before
            // the caller gets the bean.
            return ordemservico;
         }
         return null;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return null;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   /**
    * Lists every order with a lighter mapping: code, number, client, technician, type, three
    * dates, four totals, defect and notes. Company, employee, payment type, adjustments,
    * cancellation and reason are left unset. The list is created before the try, so on an error
    * the rows mapped so far are still returned.
    */
   public List<OrdemServico> listar(){
      List<OrdemServico> lista = new ArrayList<>();
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = "SELECT * FROM ORDEM_SERVICO";
         this.statment = this.conexao.prepareStatement( sql );
          
         ClienteDAO clienteDAO = new ClienteDAO();
         TipoOrdemServicoDAO tipoOrdemServicoDAO = new TipoOrdemServicoDAO();
         
         ResultSet rs = this.statment.executeQuery();
         // Each row triggers two client lookups and one order-type lookup, so N rows cost 3N extra
         // reads.
         while( rs.next() ){
            OrdemServico ordemservico = new OrdemServico(); 
            ordemservico.setCodigo( rs.getInt( "CODIGO" ) );
            ordemservico.setNumero( rs.getString( "NUMERO" ) );
            ordemservico.setCodigo_cliente( clienteDAO.getSimple(rs.getInt( "CODIGO_CLIENTE" )) );
            ordemservico.setCodigo_tecnico( clienteDAO.getSimple(rs.getInt( "CODIGO_TECNICO" )) );
            ordemservico.setCodigo_tipo_ordem_servico( tipoOrdemServicoDAO.get(rs.getString( "CODIGO_TIPO_ORDEM_SERVICO" )) );
            ordemservico.setData_emissao( rs.getString( "DATA_EMISSAO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_EMISSAO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_prazo( rs.getString( "DATA_PRAZO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_PRAZO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_saida( rs.getString( "DATA_SAIDA" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_SAIDA" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setValor_total_liquido( rs.getBigDecimal( "VALOR_TOTAL_LIQUIDO" ) );
            ordemservico.setValor_total_bruto( rs.getBigDecimal( "VALOR_TOTAL_BRUTO" ) );
            ordemservico.setValor_total_servicos( rs.getBigDecimal( "VALOR_TOTAL_SERVICOS" ) );
            ordemservico.setValor_total_produtos( rs.getBigDecimal( "VALOR_TOTAL_PRODUTOS" ) );
            ordemservico.setDefeito_problema( rs.getString( "DEFEITO_PROBLEMA" ) );
            ordemservico.setObservacao( rs.getString( "OBSERVACAO" ) );
            lista.add( ordemservico );
         }  
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
      }finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
      return lista;
   }
   
   /**
    * Matches orders whose CODIGO contains the given text anywhere: "1" matches 1, 10, 21 and 100.
    * A null argument becomes the pattern "%null%" through string concatenation.
    */
   public List<OrdemServico> listarFiltro(String CODIGO){
      List<OrdemServico> lista = new ArrayList<>();
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = "SELECT * FROM ORDEM_SERVICO WHERE CODIGO LIKE ?";
         this.statment = this.conexao.prepareStatement( sql );
         int index = 1;
         // The wildcards are added here, so any % or _ the caller passes is also treated as a LIKE
         // wildcard.
         this.statment.setString( index++, "%"+CODIGO+"%" );
         
         ClienteDAO clienteDAO = new ClienteDAO();
         TipoOrdemServicoDAO tipoOrdemServicoDAO = new TipoOrdemServicoDAO();
         
         ResultSet rs = this.statment.executeQuery();
         while( rs.next() ){
            OrdemServico ordemservico = new OrdemServico(); 
            ordemservico.setCodigo( rs.getInt( "CODIGO" ) );
            ordemservico.setNumero( rs.getString( "NUMERO" ) );
            ordemservico.setCodigo_cliente( clienteDAO.getSimple(rs.getInt( "CODIGO_CLIENTE" )) );
            ordemservico.setCodigo_tecnico( clienteDAO.getSimple(rs.getInt( "CODIGO_TECNICO" )) );
            ordemservico.setCodigo_tipo_ordem_servico( tipoOrdemServicoDAO.get(rs.getString( "CODIGO_TIPO_ORDEM_SERVICO" )) );
            ordemservico.setData_emissao( rs.getString( "DATA_EMISSAO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_EMISSAO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_prazo( rs.getString( "DATA_PRAZO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_PRAZO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_saida( rs.getString( "DATA_SAIDA" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_SAIDA" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setValor_total_liquido( rs.getBigDecimal( "VALOR_TOTAL_LIQUIDO" ) );
            ordemservico.setValor_total_bruto( rs.getBigDecimal( "VALOR_TOTAL_BRUTO" ) );
            ordemservico.setValor_total_servicos( rs.getBigDecimal( "VALOR_TOTAL_SERVICOS" ) );
            ordemservico.setValor_total_produtos( rs.getBigDecimal( "VALOR_TOTAL_PRODUTOS" ) );
            ordemservico.setDefeito_problema( rs.getString( "DEFEITO_PROBLEMA" ) );
            ordemservico.setObservacao( rs.getString( "OBSERVACAO" ) );
            lista.add( ordemservico );
         }  
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
      }finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
      return lista;
   }
   
   /**
    * Builds one query from a template of built-in clauses and from active custom filters, then
    * binds the kept parameters in order and maps rows the same way as listar. The "0=0" lets every
    * enabled clause start with AND. On an error the rows mapped before the failure are returned.
    */
   public List<OrdemServico> listarFiltroPersonalizado(List<Param> parametros, List<FiltroPersonalizado> personalizados){
      List<OrdemServico> lista = new ArrayList<>();
      try {
         this.conexao = ConexaoBanco.conexao();
         // cada filtro fica comentado ("--FILTRO_<NOME>") ate o parametro correspondente ser informado
         String sql = 
            "SELECT * FROM ORDEM_SERVICO WHERE 0=0"
               + "--FILTRO_CODIGO"
               + " AND ORDEM_SERVICO.CODIGO = ? \n";

         
         
         // Parameters dropped here add no SQL and bind no value, and so does one with neither a
         // built-in clause nor an active custom filter of its name. The filtered list has to stay in
         // the same order as the placeholders built below, because binding walks it in sequence.
         List<String> filtros = Arrays.asList( "CODIGO" );
         // The stream builds a new list, so the caller's list is not modified; only this local
         // reference changes.
         parametros = parametros.stream()
            .filter(parametro -> verificarParametro(parametro))
            .filter(parametro -> filtros.contains(parametro.getName()) || (personalizados != null && personalizados.stream().anyMatch(personalizado -> personalizado.isAtivo() && personalizado.getNome().equals(parametro.getName()))))
            .collect(Collectors.toList());
        
         // Names of the kept parameters, used below to decide which custom expressions join the
         // query.
         List<String> nomesParametros = new ArrayList<>();

         // Only names in filtros switch on a built-in clause. Removing the "--FILTRO_CODIGO"
         // marker turns the rest of that line from a SQL comment back into an active clause. The
         // clause text ends in "\n", so a line comment only hides the text up to that newline.
         // Dropping the newline would also hide anything appended after it.
         for(Param parametro : parametros){
            nomesParametros.add(parametro.getName());
            
            if(filtros.contains(parametro.getName())){
               // The marker text is letters, dashes and underscores only, so replaceFirst's regex
               // matches it literally. Example: with CODIGO kept, "0=0--FILTRO_CODIGO AND
               // ORDEM_SERVICO.CODIGO = ? \n" becomes "0=0 AND ORDEM_SERVICO.CODIGO = ? \n";
               // without it, the query filters on 0=0 only.
               sql = sql.replaceFirst("--FILTRO_"+parametro.getName(), "");
            }
         }
         
         // Custom expressions are appended only when Biblioteca.verifica yields a value for the
         // list, and each one needs a kept parameter of the same name.
         if(Biblioteca.verifica(personalizados).isPresent()) {
            // reduce starts from the current SQL and appends "\n AND " plus the expression for
            // each match, in the custom list's order. All built-in placeholders therefore come
            // before all custom ones. A custom parameter placed ahead of CODIGO in parametros
            // would bind into the CODIGO slot. Two active entries with the same name would add two
            // expressions but bind only one value.
            sql = personalizados.stream()
               .filter(personalizado -> personalizado.isAtivo() && nomesParametros.contains(personalizado.getNome()))
               .map(personalizado -> "\n AND " + personalizado.getExpressao())
               .reduce(sql, String::concat);
         }
                  
         // The statement is prepared only after the SQL text is final, because binding needs the
         // placeholders to exist.
         this.statment = this.conexao.prepareStatement( sql );
         int index = 1;

         for(Param parametro : parametros) {
            // The helper returns the next free index. A DATE parameter uses two slots and the
            // other handled types use one, so a custom expression for a DATE parameter must hold
            // two placeholders.
            index = processarParametros(parametro, index);
         }
         
         ClienteDAO clienteDAO = new ClienteDAO();
         TipoOrdemServicoDAO tipoOrdemServicoDAO = new TipoOrdemServicoDAO();
         
         ResultSet rs = this.statment.executeQuery();
         while( rs.next() ){
            OrdemServico ordemservico = new OrdemServico(); 
            ordemservico.setCodigo( rs.getInt( "CODIGO" ) );
            ordemservico.setNumero( rs.getString( "NUMERO" ) );
            ordemservico.setCodigo_cliente( clienteDAO.getSimple(rs.getInt( "CODIGO_CLIENTE" )) );
            ordemservico.setCodigo_tecnico( clienteDAO.getSimple(rs.getInt( "CODIGO_TECNICO" )) );
            ordemservico.setCodigo_tipo_ordem_servico( tipoOrdemServicoDAO.get(rs.getString( "CODIGO_TIPO_ORDEM_SERVICO" )) );
            ordemservico.setData_emissao( rs.getString( "DATA_EMISSAO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_EMISSAO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_prazo( rs.getString( "DATA_PRAZO" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_PRAZO" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setData_saida( rs.getString( "DATA_SAIDA" ) != null ? BibliotecaDatas.parseWithTime(rs.getString( "DATA_SAIDA" ).substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null );
            ordemservico.setValor_total_liquido( rs.getBigDecimal( "VALOR_TOTAL_LIQUIDO" ) );
            ordemservico.setValor_total_bruto( rs.getBigDecimal( "VALOR_TOTAL_BRUTO" ) );
            ordemservico.setValor_total_servicos( rs.getBigDecimal( "VALOR_TOTAL_SERVICOS" ) );
            ordemservico.setValor_total_produtos( rs.getBigDecimal( "VALOR_TOTAL_PRODUTOS" ) );
            ordemservico.setDefeito_problema( rs.getString( "DEFEITO_PROBLEMA" ) );
            ordemservico.setObservacao( rs.getString( "OBSERVACAO" ) );
            lista.add( ordemservico );
         }  
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
      }finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
      return lista;
   }
       
   /**
    * Binds one parameter at the given position according to its declared type and returns the
    * advanced index. The value is cast to the type's Java class, so a value of another class
    * throws ClassCastException, which the caller's catch does not handle. A type not listed here
    * binds nothing and leaves index unchanged.
    */
   private int processarParametros(Param parametro, int index) throws SQLException {
        if(ParamType.STRING == parametro.getType()) {
           this.statment.setString(index++, (String) parametro.getValue());
        } else if(ParamType.INTEGER == parametro.getType()) {
           this.statment.setInt(index++, (Integer) parametro.getValue());
        } else if(ParamType.BOOLEAN == parametro.getType()) {
           // Booleans are stored as the flags "S" and "N", so custom expressions compare against
           // those letters.
           this.statment.setString(index++, (boolean) parametro.getValue() ? "S" : "N");      
        } else if(ParamType.DATE == parametro.getType()) {
           // In listarFiltroPersonalizado this check has already passed inside verificarParametro.
           // If it fails here, nothing is bound and no slot is used.
           if(verificarParametroData(parametro)) {
              
              // The value must be a list of at least two entries; only the first two are read, as
              // start and end.
              LocalDateTime dataIni = ((List<LocalDateTime>) parametro.getValue()).get(0);
              LocalDateTime dataFin = ((List<LocalDateTime>) parametro.getValue()).get(1);
              
              // Widens the range to whole days. A range from D1 14:30 to D2 09:00 binds "D1
              // 00:00:00" and "D2 23:59:59". The pattern has no fraction, so the nano setting does
              // not appear in the bound text.
              dataIni = dataIni.withHour(0).withMinute(0).withSecond(0).withNano(0);
              dataFin = dataFin.withHour(23).withMinute(59).withSecond(59).withNano(999);
              
              String dataIniFormatada = BibliotecaDatas.format(dataIni, "yyyy-MM-dd HH:mm:ss");
              String dataFinFormatada = BibliotecaDatas.format(dataFin, "yyyy-MM-dd HH:mm:ss");
              
              this.statment.setString(index++, dataIniFormatada);
              this.statment.setString(index++, dataFinFormatada);
           }
        } else if(ParamType.BIGDECIMAL == parametro.getType()) {
           this.statment.setBigDecimal(index++, (BigDecimal) parametro.getValue());
        } else if(ParamType.LIST == parametro.getType() && parametro.getValue() != null) {
           ItemComboBox item = (ItemComboBox) parametro.getValue();
           // Uses the item's code when verifica yields one. Otherwise it falls back to the item's
           // text, then to "". The orElseGet lambda means getItem() is read only when the code is
           // missing.
           this.statment.setString(index++, Biblioteca.verifica(item.getCodigo()).orElseGet(() -> Biblioteca.verifica(item.getItem().toString()).orElse("")));
        }

        return index;
    }
 
   /**
    * Decides whether a parameter joins the filter. A null value is dropped, and a DATE needs a
    * usable range. For other types, a name containing "CODIGO" with value 0 is dropped:
    * "CODIGO_CLIENTE" = 0 drops, = 5 stays, and "NUMERO" = 0 stays. equals(0) compares with an
    * Integer, so a Long 0 or the text "0" is kept.
    */
   private static boolean verificarParametro(Param parametro) {
      if(parametro.getValue() == null) {
         return false;
      }

      if(ParamType.DATE == parametro.getType()) {
         return verificarParametroData(parametro);
      }

      return !parametro.getName().contains("CODIGO") || !parametro.getValue().equals(0);
  }
   /**
    * The value is cast unchecked to a list of LocalDateTime; whether it counts as present is left
    * to Biblioteca.verifica.
    */
   private static boolean verificarParametroData(Param parametro) {
      return Biblioteca.verifica((List<LocalDateTime>) parametro.getValue()).isPresent();
   }
   
   /**
    * Copies one order into a new row with INSERT ... SELECT, keeping NUMERO, parties, dates,
    * totals and notes. The copy gets order type 0 and a NULL exit date. Cancellation, reason and
    * financial title are not listed, so they take column defaults. A code matching no row inserts
    * nothing but still returns true. The new key is not returned, so a caller that needs it for
    * duplicarItens must obtain it another way.
    */
   public boolean duplicar(String codigo){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = 
            "INSERT INTO ORDEM_SERVICO (NUMERO, "
            + "CODIGO_EMPRESA, CODIGO_CLIENTE, CODIGO_FUNCIONARIO, "
            + "CODIGO_TECNICO, CODIGO_TIPO_PAGAMENTO, CODIGO_TIPO_ORDEM_SERVICO, "
            + "DATA_EMISSAO, DATA_PRAZO, DATA_SAIDA, VALOR_TOTAL_LIQUIDO, VALOR_TOTAL_BRUTO, "
            + "VALOR_TOTAL_SERVICOS, VALOR_TOTAL_PRODUTOS, ACRESCIMO, DESCONTO, JUROS, MULTA, IMPOSTO, "
            + "TAXA, DEFEITO_PROBLEMA, OBSERVACAO) "
            + "SELECT "
            + "NUMERO, "
            + "CODIGO_EMPRESA, CODIGO_CLIENTE, CODIGO_FUNCIONARIO, "
            + "CODIGO_TECNICO, CODIGO_TIPO_PAGAMENTO, 0, "
            + "DATA_EMISSAO, DATA_PRAZO, NULL, VALOR_TOTAL_LIQUIDO, VALOR_TOTAL_BRUTO, "
            + "VALOR_TOTAL_SERVICOS, VALOR_TOTAL_PRODUTOS, ACRESCIMO, DESCONTO, JUROS, MULTA, IMPOSTO, "
            + "TAXA, DEFEITO_PROBLEMA, OBSERVACAO "
            + "FROM ORDEM_SERVICO "
            + "WHERE CODIGO = ?;";
         // CODIGO is absent from the column list, so the copy receives its key from the table's
         // own default rather than reusing the source key.
         this.statment = this.conexao.prepareStatement(sql);
         this.statment.setString( 1, codigo );
         this.statment.executeUpdate();
         return true;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return false;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   /**
    * Copies every item row of the old order and points each copy at the new order, keeping
    * quantities, prices, status and item dates. The item key is not copied, so each copy gets a
    * new one. With no items, nothing is inserted and the result is true.
    */
   public boolean duplicarItens(String codigoOSAntigo, String codigoOSNovo){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = 
            "INSERT INTO ITEM_SERVICO_PRODUTO ("
            + "ITEM, "
            + "CODIGO_ORDEM_SERVICO, "
            + "CODIGO_EMPRESA, "
            + "CODIGO_PRODUTO, "
            + "QUANTIDADE, "
            + "VALOR_CUSTO, "
            + "VALOR_VENDA, "
            + "VALOR_TOTAL_CUSTO, "
            + "VALOR_TOTAL_BRUTO, "
            + "VALOR_TOTAL_LIQUIDO, "
            + "ACRESCIMO, "
            + "DESCONTO, "
            + "STATUS, "
            + "SERVICO, "
            + "DATA_EMISSAO) "
            + "SELECT "
            + "ITEM, "
            + "?, " //codigo_ordem_servico
            + "CODIGO_EMPRESA, "
            + "CODIGO_PRODUTO, "
            + "QUANTIDADE, "
            + "VALOR_CUSTO, "
            + "VALOR_VENDA, "
            + "VALOR_TOTAL_CUSTO, "
            + "VALOR_TOTAL_BRUTO, "
            + "VALOR_TOTAL_LIQUIDO, "
            + "ACRESCIMO, "
            + "DESCONTO, "
            + "STATUS, "
            + "SERVICO, "
            + "DATA_EMISSAO "
            + "FROM ITEM_SERVICO_PRODUTO "
            + "WHERE CODIGO IN ( "
            + "SELECT CODIGO FROM ITEM_SERVICO_PRODUTO WHERE CODIGO_ORDEM_SERVICO = ? );";
         this.statment = this.conexao.prepareStatement(sql);
         // The new order code is bound first because its placeholder sits in the SELECT list,
         // ahead of the WHERE placeholder that takes the old code.
         this.statment.setString(1, codigoOSNovo );
         this.statment.setString( 2, codigoOSAntigo );
         this.statment.executeUpdate();
         return true;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return false;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   /**
    * Returns the highest CODIGO in ORDEM_SERVICO, or 0 when the table is empty, because MAX yields
    * NULL and getInt maps it to 0. It also returns 0 after an error, so 0 alone does not tell the
    * two apart.
    */
   public int getUltimoCodigo(){
      int codigo = 0;
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = "SELECT MAX(CODIGO) FROM ORDEM_SERVICO;";
         this.statment = this.conexao.prepareStatement( sql );
         
         ResultSet rs = this.statment.executeQuery();
         if( rs.next() ){
            // MAX(CODIGO) has no alias, so this read depends on the database labelling that column
            // "max"; another label raises a SQLException that lands in the catch.
            codigo = rs.getInt( "max" );
         }
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString(), null).setVisible(true);
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString(), null).setVisible(true);
         }
      }
      return codigo;
   }
   
   /**
    * Updates only employee, order type, exit date, cancellation date and reason of one order,
    * leaving totals and parties untouched. Employee and order type must be set: there is no null
    * guard, and a NullPointerException is not caught. Both dates go to format unguarded.
    */
   public boolean processar(OrdemServico ordemservico){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = 
            "UPDATE ORDEM_SERVICO SET "
            + "CODIGO_FUNCIONARIO = ?, "
            + "CODIGO_TIPO_ORDEM_SERVICO = ?, "
            + "DATA_SAIDA = ?, "
            + "DATA_CANCELAMENTO = ?, "
            + "MOTIVO = ? "
            + "WHERE CODIGO = ?;";
         this.statment = this.conexao.prepareStatement( sql );
         int index = 1;
         this.statment.setString(index++, String.valueOf(ordemservico.getCodigo_funcionario().getId()) );
         this.statment.setString(index++, String.valueOf(ordemservico.getCodigo_tipo_ordem_servico().getCodigo()));
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_saida(), "yyyy-MM-dd HH:mm:ss" ));
         this.statment.setString(index++, BibliotecaDatas.format( ordemservico.getData_cancelamento(), "yyyy-MM-dd HH:mm:ss" ));
         this.statment.setString(index++, ordemservico.getMotivo() );
         this.statment.setInt(index++, ordemservico.getCodigo() );
         
         this.statment.executeUpdate();
         return true;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return false;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   /**
    * Sets or clears the financial title linked to one order. A null title binds SQL NULL and
    * removes the link; otherwise its code is stored as text.
    */
   public boolean alterarFinanceiroFatura(OrdemServico ordemservico){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = "UPDATE ORDEM_SERVICO SET CODIGO_TITULO_FINANCEIRO = ? WHERE CODIGO = ?;";
         this.statment = this.conexao.prepareStatement( sql );
         int index = 1;
         this.statment.setString(index++, ordemservico.getCodigo_titulo_financeiro() == null ? null : String.valueOf(ordemservico.getCodigo_titulo_financeiro().getCodigo()) );
         this.statment.setInt(index++, ordemservico.getCodigo() );
         
         this.statment.executeUpdate();
         return true;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return false;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
   
   /**
    * Sums VALOR_PAGO over the payment rows of one order. An aggregate without GROUP BY always
    * yields exactly one row, so with no payments the result is that row's NULL, which
    * getBigDecimal returns as null rather than zero. Callers must handle null as well as the
    * BigDecimal.ZERO used for errors.
    */
   public BigDecimal getValorParcial(OrdemServico ordemServico){
      try {
         this.conexao = ConexaoBanco.conexao();
         String sql = 
            "SELECT SUM(VALOR_PAGO) AS VALOR_PARCIAL FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO_ORDEM_SERVICO = ?;";
         this.statment = this.conexao.prepareStatement( sql );
         this.statment.setInt(1, ordemServico.getCodigo() );
   
         ResultSet rs = this.statment.executeQuery();
         if( rs.next() ){
            return rs.getBigDecimal( "VALOR_PARCIAL" );
         }
         return BigDecimal.ZERO;
      } catch (ClassNotFoundException | SQLException ex) {
         ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         return BigDecimal.ZERO;
      } finally{
         try {
            if (this.conexao != null) {
               this.conexao.close();
            }
            if (this.statment != null) {
               this.statment.close();
            }
         } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString()+ex.getMessage(), null).setVisible(true);
         }
      }
   }
}
